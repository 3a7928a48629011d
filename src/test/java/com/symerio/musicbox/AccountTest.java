/*
 * Robolectric tests that log in, register and log out by clicking through MainActivity's "me" tab,
 * running against the local MusicServer and SmsGateway. openMeTab starts the app through AppHost
 * and switches the pager. click settles background tasks after each press, and AppHost.until polls
 * for results that arrive later. The assertions check the in-memory session in SessionManager and
 * the stored record in MusicDataStore, as well as the row titles the tab shows.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.server.Billing;
import com.symerio.musicbox.server.MusicServer;
import com.symerio.musicbox.server.SmsGateway;
import com.symerio.musicbox.ui.AboutFragment;
import com.symerio.musicbox.ui.LoginFragment;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.MembershipFragment2;
import com.symerio.musicbox.ui.RegisterFragment;
import com.symerio.musicbox.ui.SongListFragment2;
import com.symerio.musicbox.ui.service.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, register and log out through the "me" tab as the app opens the pages, against the
 * server replacement; auto-login at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The ready-made account on the test server. storeMember also logs its fresh accounts in with
	 * PASSWORD, so those accounts must have been created with it.
	 */
	private static final String USER = "13000000001";
	private static final String PASSWORD = "123456";

	@Test
	public void logInThroughTheLoginPage() {
		MainActivity activity = openLoginPage();
		View page = activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment).getView();
		assertEquals("登   录", ((TextView) page.findViewById(R.id.titleView)).getText().toString());
		type(activity, R.id.phone_input, USER);
		type(activity, R.id.password_input, PASSWORD);
		click(activity, R.id.login_login_btn);
		// Login completes in the background; until keeps settling and polling for at most 20 s.
		AppHost.until(() -> SessionManager.getCurrentUser() != null);

		assertEquals(USER, SessionManager.getCurrentUser().getSongName());
		assertEquals(USER, MusicDataStore.loadUserInfo(activity).getSongName());
		// An empty sub-fragment slot shows the login page was closed after success.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment) == null);
		assertEquals(USER, rowTitle(activity, R.id.personal_account));
		// A logged-in non-member still sees the generic membership label.
		assertEquals("会员功能", rowTitle(activity, R.id.personal_membership));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		MainActivity activity = openLoginPage();
		type(activity, R.id.phone_input, USER);
		type(activity, R.id.password_input, "wrong1");
		click(activity, R.id.login_login_btn);
		// This waits for the toast, not the user, because a failed login leaves the user null.
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(SessionManager.getCurrentUser());
		assertNull(MusicDataStore.loadUserInfo(activity));
		// The login page stays open for another try.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment) instanceof LoginFragment);
	}

	@Test
	public void nonUnicomNumberIsRefusedBeforeAnyRequest() {
		MainActivity activity = openLoginPage();
		// 133 is not a Unicom prefix; the server would answer "用户名或密码错误" for it
		type(activity, R.id.phone_input, "13312345678");
		type(activity, R.id.password_input, PASSWORD);
		click(activity, R.id.login_login_btn);
		// Both paths end in a toast, so only the text tells the local refusal apart from the
		// server's answer.
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("非联通号码，请输入联通号码", ShadowToast.getTextOfLatestToast());
		assertNull(SessionManager.getCurrentUser());
	}

	@Test
	public void registerThroughTheRegisterPage() {
		MainActivity activity = openMeTab();
		// The last four digits come from nanoTime mod 10000, zero-padded. For example 123456789
		// gives "6789" and the number "18600006789", so repeated registrations rarely reuse a
		// number.
		String phone = "1860000" + String.format("%04d", (int) (System.nanoTime() % 10000));
		click(activity, R.id.personal_account);
		// With no stored user, the account row opens the register page.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment) instanceof RegisterFragment);

		type(activity, R.id.phoneEdit, phone);
		click(activity, R.id.getCode);
		// SmsGateway records the code sent to each number; the test waits until one exists for
		// this number.
		AppHost.until(() -> SmsGateway.codeFor(phone) != null);
		String code = SmsGateway.codeFor(phone);
		type(activity, R.id.codeEdit, code);
		type(activity, R.id.passwordEdit, "pass99");
		click(activity, R.id.register);
		AppHost.until(() -> SessionManager.getCurrentUser() != null);

		assertEquals(phone, SessionManager.getCurrentUser().getSongName());
		assertEquals(phone, MusicDataStore.loadUserInfo(activity).getSongName());
		// The stored record keeps the password in its album field.
		assertEquals("pass99", MusicDataStore.loadUserInfo(activity).getAlbum());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment) == null);
		assertEquals(phone, rowTitle(activity, R.id.personal_account));
	}

	@Test
	public void storedUserIsTheSessionUserAtStartWithTheMembershipLevel() {
		// The member is stored before the app starts, so the start-up auto-login picks it up.
		String member = storeMember();
		MainActivity activity = openMeTab();
		AppHost.until(() -> SessionManager.getUser() != null);

		assertEquals(member, SessionManager.getUser().getSongName());
		assertEquals(member, rowTitle(activity, R.id.personal_account));
		assertEquals("普通会员", rowTitle(activity, R.id.personal_membership));
	}

	@Test
	public void logOutFromTheMeTabClearsTheStoredUser() {
		storeMember();
		MainActivity activity = openMeTab();
		AppHost.until(() -> SessionManager.getUser() != null);
		click(activity, R.id.personal_account);
		// Confirming the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		AppHost.until(() -> SessionManager.getCurrentUser() == null);

		assertNull(MusicDataStore.loadUserInfo(activity));
		assertNull(SessionManager.getCurrentUser());
		assertEquals("未登录", rowTitle(activity, R.id.personal_account));
		assertEquals("会员功能", rowTitle(activity, R.id.personal_membership));
	}

	@Test
	public void meTabRowsOpenTheirPages() {
		MainActivity activity = openMeTab();
		// the recent, upload and ring rows: ListsTest.personalListsShowRecentlyPlayedAndMyUploadsWithTheirStatus
		int[] rows = { R.id.personal_membership, R.id.personal_downloads, R.id.personal_about };
		Class<?>[] pages = { MembershipFragment2.class, SongListFragment2.class, AboutFragment.class };
		FragmentManager fm = activity.getSupportFragmentManager();
		for (int i = 0; i < rows.length; i++) {
			click(activity, rows[i]);
			assertEquals(pages[i], fm.findFragmentById(R.id.view_subfragment).getClass());
			// popBackStack is asynchronous; settle runs the main looper so the next click starts
			// from the tab again.
			fm.popBackStack();
			AppHost.settle();
		}
	}

	/**
	 * A fresh account made an ordinary member (a test's own paid purchase) and stored; the
	 * ready-made account stays a non-member for the other tests.
	 */
	private static String storeMember() {
		MusicServer.ensureStarted();
		SongInfo user = SongMenuTest.newUser();
		// Paid is switched on only around the call. The finally block turns it off even if the
		// assertion fails, so other tests see unpaid billing.
		Billing.setPaid(true);
		try {
			assertEquals(0, MusicApi.sendAuthCode(user.getSongName(), user.getLyricUrl(), 1).getCode().intValue());
		} finally {
			Billing.setPaid(false);
		}
		// Logs in through the API and stores the returned record, as the app does after login.
		MusicDataStore.saveUserInfo(RuntimeEnvironment.getApplication(), MusicApi.login(user.getSongName(), PASSWORD));
		return user.getSongName();
	}

	private static MainActivity openMeTab() {
		MainActivity activity = AppHost.start().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		AppHost.settle();
		return activity;
	}

	/** No stored user: the status row opens the register page, whose login button opens login. */
	private static MainActivity openLoginPage() {
		MainActivity activity = openMeTab();
		assertEquals("未登录", rowTitle(activity, R.id.personal_account));
		click(activity, R.id.personal_account);
		// The register page's login button opens the login page.
		click(activity, R.id.login);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment) instanceof LoginFragment);
		return activity;
	}

	private static String rowTitle(Activity activity, int rowId) {
		View row = activity.findViewById(rowId);
		// Each row holds its own personal_row_title view.
		return ((TextView) row.findViewById(R.id.personal_row_title)).getText().toString();
	}

	/**
	 * The text is set directly, without key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Settles after every click so that background results have reached the UI before the next
		// step.
		AppHost.settle();
	}
}
