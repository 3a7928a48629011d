/*
 * Drives membership and ring-box purchases through the running activity under Robolectric, with a
 * fresh app before each test and billing switched back to unpaid after it. Each test reaches a
 * purchase by clicking a page button, answers the confirm dialog through confirm, then reads the
 * latest toast and the user's duration from the stored and the session user. confirm is static so
 * SongMenuTest can reuse it. Because it resets ShadowToast before the click, any toast read
 * afterwards comes from the answered dialog's task.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.server.Billing;
import com.symerio.musicbox.ui.HomeFragment;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.MembershipFragment2;
import com.symerio.musicbox.ui.RingtoneBoxPopup;
import com.symerio.musicbox.ui.service.SessionManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership pages and the ring-box purchase, against the server replacement, whose billing
 * stand-in answers unpaid unless a test sets it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private MainActivity activity;

	@Before
	public void startApp() {
		// get() yields the launched MainActivity, which the helpers below read fragments and
		// popups from.
		activity = AppHost.start().get();
	}

	@After
	public void unpaid() {
		// The paid setting outlives a test unless cleared here, so a later test that expects a
		// refusal would otherwise pass through billing.
		Billing.setPaid(false);
	}

	/** Checks the open ConfirmDialog's message, answers it and lets the started task finish. */
	static void confirm(String message, boolean positive) {
		// Takes the most recently shown dialog, so callers must call this right after the action
		// that opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
		// Cleared before the click so that getTextOfLatestToast afterwards reports only a toast
		// from this answer, or null if there was none.
		ShadowToast.reset();
		dialog.findViewById(positive ? R.id.positive_button : R.id.negative_button).performClick();
		// Waits for the work started by the button, so its toast and stored data are in place
		// before the caller asserts.
		AppHost.settle();
	}

	private Fragment topPage() {
		// Runs queued work for 100 ms so that a pending fragment transaction commits before the
		// lookup.
		AppHost.idle(Duration.ofMillis(100));
		return activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment);
	}

	private void click(Fragment page, int id) {
		ShadowToast.reset();
		page.getView().findViewById(id).performClick();
		AppHost.settle();
	}

	@Test
	public void unpaidOrdinaryMembershipIsRefusedAndStoresNothing() {
		HomeFragment.showInTopSlot(activity, MembershipFragment2.newInstance());
		Fragment page = topPage();
		// With no user registered, the click is refused before any dialog opens.
		click(page, R.id.purchase_go_vip);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// After registering, the same button reaches the billing-method dialog. Billing answers
		// unpaid, so the duration stays 0 in both the store and the session, and the page stays
		// added.
		SongMenuTest.register(activity);
		click(page, R.id.purchase_go_vip);
		confirm("请选择计费方式", true);
		assertEquals("支付未完成，订购失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, (int) MusicDataStore.loadUserInfo(activity).getDuration());
		assertEquals(0, (int) SessionManager.getCurrentUser().getDuration());
		assertTrue(page.isAdded());
	}

	@Test
	public void paidAdvancedMembershipFromTheWeeklyUpsellIsStoredAndClosesThePage() {
		SongMenuTest.register(activity);
		// Registering a fresh user opens this upsell dialog by itself. Accepting it opens
		// MembershipFragment2 on its second tab (index 1).
		confirm("现在开通高级会员，可以免流量试听下载哦！", true);
		Fragment page = topPage();
		assertTrue(page instanceof MembershipFragment2);
		assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.membership_pager2)).getCurrentItem());

		Billing.setPaid(true);
		click(page, R.id.button_vip_sort_one);
		confirm("请选择计费方式", true);
		assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
		// A paid purchase stores a duration of 2, where the refused purchase above left 0.
		assertEquals(2, (int) MusicDataStore.loadUserInfo(activity).getDuration());
		assertFalse(topPage() instanceof MembershipFragment2);

		// a second purchase is refused before any dialog
		HomeFragment.showInTopSlot(activity, MembershipFragment2.newInstance());
		click(topPage(), R.id.purchase_go_vip);
		assertEquals("您已经是高级会员了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidRingBoxIsRefused() {
		SongMenuTest.register(activity);
		// Takes the first ring box on the first page of 20.
		Playlist box = SongRepository.loadRingBoxes(activity, 0, 20).getTotal().get(0);
		RingtoneBoxPopup.show(activity, box, "colorring_lingyinhe");
		ViewGroup options = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.song_options_view_id);
		// The popup lists its options as child views; the first is the priced ring-box option.
		TextView option = (TextView) options.getChildAt(0);
		assertEquals("设置联通铃音盒(5.0元)", option.getText().toString());
		option.performClick();
		confirm("确认购买？", true);
		assertEquals("支付未完成，订购失败", ShadowToast.getTextOfLatestToast());
	}
}
