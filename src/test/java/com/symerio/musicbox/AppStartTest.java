/*
 * Robolectric tests that start MainActivity through AppHost with native graphics and check the
 * first screen and back-press handling. The start test gathers the texts of shown views to compare
 * the tab labels, then prints the screen and any showing dialog and saves a PNG. The back test
 * opens the sliding panel with a synthetic drag, then presses back repeatedly and checks the panel
 * state, the toast and whether the activity finishes.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerio.musicbox.ui.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as its host starts it: the home screen after the splash, and the back press (panel first,
 * then the root).
 * Also prints what the first screen shows and saves it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startShowsTheFourTabsAfterTheSplash() throws Exception {
		// start already idles past the splash delay.
		MainActivity activity = AppHost.start().get();
		View root = activity.getWindow().getDecorView();

		assertEquals(View.GONE, activity.findViewById(R.id.view_splash).getVisibility());
		TabPageIndicator indicator = (TabPageIndicator) activity.findViewById(R.id.indicator);
		List<String> texts = new ArrayList<String>();
		visibleTexts(indicator, texts);
		// visibleTexts walks the tree in child order, so this is the tab labels from left to
		// right.
		assertEquals(List.of("发现", "原创", "我", "搜索"), texts);

		report(root);
	}

	@Test
	public void backCollapsesThePanelThenNeedsASecondPressWithinTwoSeconds() {
		MainActivity activity = AppHost.start().get();
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.slidingPanel);
		// A real touch drag opens the panel rather than setting its state directly.
		dragUp(activity, activity.findViewById(R.id.dragView));
		assertTrue(panel.isExpanded());

		activity.onBackPressed();
		AppHost.settle();
		assertFalse(panel.isExpanded());
		// The first press only collapses the panel and shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		activity.onBackPressed();
		AppHost.settle();
		assertFalse(activity.isFinishing());
		// The second press starts the two-second window with a toast; the activity stays open.
		assertEquals("再点击一次退出程序！", ShadowToast.getTextOfLatestToast());

		// after 2 s the window closes, and the next press only asks again
		AppHost.idle(Duration.ofMillis(2100));
		// 2.1 s have passed, so this press counts as a first press again.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// A press inside the window finishes the activity.
		assertTrue(activity.isFinishing());
	}

	/** Drags the view up by most of the screen height, as a finger would. */
	private static void dragUp(MainActivity activity, View handle) {
		int[] loc = new int[2];
		handle.getLocationInWindow(loc);
		float x = loc[0] + 10;
		float y = loc[1] + handle.getHeight() / 2f;
		// The drag ends 80% of the decor height above the touch point. For example, a handle
		// centre at y=1800 with a 1920 px decor gives top = 1800 − 1536 = 264.
		float top = y - activity.getWindow().getDecorView().getHeight() * 0.8f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A short 50 px move comes before the long one, with timestamps 10 ms apart.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 50, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, top, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, top, 0));
		AppHost.settle();
	}

	/** Prints the visible texts of the screen (and of a dialog over it) and saves a screenshot. */
	private static void report(View root) throws Exception {
		List<String> texts = new ArrayList<String>();
		visibleTexts(root, texts);
		System.out.println("First screen shows: " + texts);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				List<String> dialogTexts = new ArrayList<String>();
				visibleTexts(dialog.getWindow().getDecorView(), dialogTexts);
				System.out.println("Dialog over it shows: " + dialogTexts);
			}
		}
		// createBitmap throws for a zero width or height, so the screenshot is skipped when the
		// root has not been laid out.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target", "app-start.png");
			// Creates target if it is missing, so the stream can open.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		}
	}

	private static void visibleTexts(View view, List<String> out) {
		// A hidden view, or one with no visible rectangle, ends the walk for its whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are left out, so blank labels don't appear in the list.
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleTexts(group.getChildAt(i), out);
			}
		}
	}
}
