package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private MainActivity activity;

	@Before
	public void startApp() {
		activity = AppHost.start().get();
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment);
	}

	private Fragment open(int id) {
		activity.findViewById(id).performClick();
		AppHost.idle(Duration.ofMillis(100));
		return top();
	}

	private static ListView list(View root) {
		View holder = root.findViewById(R.id.list_view_holder);
		return holder instanceof ListView ? (ListView) holder : ((PullToRefreshListView) holder).getRefreshableView();
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			out.add(item instanceof SongRes ? ((SongRes) item).getSongName() : String.valueOf(item));
		}
		return out;
	}

	@Test
	public void explore() {
		Fragment f = open(R.id.grassland_hot);
		System.out.println("TOP " + f + " rows " + names(list(f.getView())) + " songs " + ((com.symerio.musicbox.ui.SongListFragment5) f).songs.size() + " all " + ((com.symerio.musicbox.ui.SongListFragment5) f).allLoaded + " adapter " + list(f.getView()).getAdapter());
		AppHost.idle(Duration.ofMillis(3000));
		System.out.println("TOP " + f + " rows " + names(list(f.getView())) + " songs " + ((com.symerio.musicbox.ui.SongListFragment5) f).songs.size() + " all " + ((com.symerio.musicbox.ui.SongListFragment5) f).allLoaded + " adapter " + list(f.getView()).getAdapter());
		PullToRefreshListView ptr = (PullToRefreshListView) f.getView().findViewById(R.id.list_view_holder);
		System.out.println("mode " + ptr.getMode() + " h=" + ptr.getHeight() + " children " + list(f.getView()).getChildCount());
		long t = android.os.SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 20, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, -300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, -300, 0));
		AppHost.idle(Duration.ofMillis(100));
		System.out.println("after pull rows " + names(list(f.getView())) + " mode " + ptr.getMode() + " toast " + ShadowToast.getTextOfLatestToast());
	}
}
