/*
 * Opens the per-song menu popup on songs loaded through SongRepository, reads its row labels and
 * taps them. Each test then checks the toasts, the stored data and the system ringtone settings
 * that the action leaves. The helpers register a fresh user through MusicApi with the code the SMS
 * gateway holds, then set it as both the saved and the session user. register and tap are static
 * so PurchaseTest can share them. open passes a callback that records the song number in deleted,
 * which is how the delete tests see the menu's removal hook fire.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.server.Billing;
import com.symerio.musicbox.server.SmsGateway;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.MembershipFragment2;
import com.symerio.musicbox.ui.SongMenuPopup;
import com.symerio.musicbox.ui.service.SessionManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The per-song "more" menu, opened as a list row's "more" button opens it (SongMenuPopup.show),
 * on songs the app loads from the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
	private MainActivity activity;
	/**
	 * Holds the song numbers passed to the delete callback of every menu opened in this test, in
	 * order. JUnit creates a new instance per test, so the list starts empty each time.
	 */
	private final List<String> deleted = new ArrayList<String>();

	@Before
	public void startApp() {
		activity = AppHost.start().get();
	}

	/** Registers a fresh user (password 123456) as RegisterFragment does. */
	static SongInfo newUser() {
		// Builds 130 followed by eight random zero-padded digits; for example 42 gives
		// 13000000042. The number is random so each call registers a new user.
		String telno = "130" + String.format("%08d", new Random().nextInt(100000000));
		MusicApi.requestVerifyCode(telno);
		// Registration needs the code the gateway recorded for that number; a code of 0 means it
		// succeeded.
		SongInfo user = MusicApi.getSessionInfo(telno, SmsGateway.codeFor(telno), "123456");
		assertEquals(0, (int) user.getCode());
		return user;
	}

	/** Registers a fresh user and makes it the stored and session user. */
	static SongInfo register(MainActivity activity) {
		SongInfo user = newUser();
		// Sets both copies, because PurchaseTest reads the duration from the stored user and from
		// the session user.
		MusicDataStore.saveUserInfo(activity, user);
		SessionManager.setCurrentUser(user);
		return user;
	}

	private SongRes song(String column, String songNo) {
		UserInfo info = new UserInfo();
		info.setColumnNo(column);
		// Only the first page of 20 is searched, so a song beyond it fails with the AssertionError
		// below.
		for (SongRes song : SongRepository.loadColumnSongs(activity, info, 0, 20).getSongs()) {
			if (songNo.equals(song.getSongNo())) {
				return song;
			}
		}
		throw new AssertionError(songNo + " not in " + column);
	}

	/** Opens the menu on the song and returns its row labels. */
	private List<String> open(SongRes song, String listName) {
		// The lambda is the menu's delete hook; it records which song the menu removed.
		SongMenuPopup.show(activity, song, listName, () -> deleted.add(song.getSongNo()));
		List<String> labels = new ArrayList<String>();
		ViewGroup menu = (ViewGroup) popup().getContentView().findViewById(R.id.llDialogMenu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Only TextView children count as rows; other children are skipped.
			if (menu.getChildAt(i) instanceof TextView) {
				labels.add(((TextView) menu.getChildAt(i)).getText().toString());
			}
		}
		return labels;
	}

	private static PopupWindow popup() {
		// Returns the last popup the application showed, which is the menu opened most recently.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row with that label, lets the task finish and returns the toast it left. */
	static String tap(String label) {
		ViewGroup menu = (ViewGroup) popup().getContentView().findViewById(R.id.llDialogMenu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Matches the first row whose label is exactly equal, so a changed label makes this
			// throw rather than tap the wrong row.
			if (menu.getChildAt(i) instanceof TextView && label.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
				// Reset so that the returned toast, or null, belongs to this tap alone.
				ShadowToast.reset();
				menu.getChildAt(i).performClick();
				AppHost.settle();
				return ShadowToast.getTextOfLatestToast();
			}
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void freeDownloadThenSetAsPhoneRingtone() {
		register(activity);
		SongRes song = song("grassland_hot", "g001");
		assertEquals(List.of("设置为来电铃声", "免费下载歌曲"), open(song, "grassland_hot"));
		// not downloaded yet: the ringtone cannot be set
		assertEquals("歌曲文件未下载,下载失败", tap("设置为来电铃声"));

		open(song, "grassland_hot");
		// Downloading the song makes the ringtone row work, and the download row's label changes
		// to the downloaded state.
		assertEquals("下载成功！", tap("免费下载歌曲"));
		assertEquals(List.of("设置为来电铃声", "已下载"), open(song, "grassland_hot"));
		tap("设置为来电铃声");
		// The ringtone row sets the system default ringtone, which is read back here through
		// RingtoneManager.
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
		assertNotNull(ringtone);

		// type 3 sets the ringtone, the notification sound and the alarm at once
		assertEquals(0, UserAccountLogic.setSongAsRingtone(activity, song, 3).getCode().intValue());
		// After a type-3 call, the alarm, notification and ringtone defaults all hold the same
		// URI.
		Uri all = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
		assertNotNull(all);
		assertEquals(all, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals(all, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

		// a media store that takes no new row: the ringtone stays as it was
		Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
		// With the full store registered, inserting the song's media row returns null. The setting
		// fails and the ringtone keeps the URI from the type-3 call.
		open(song, "grassland_hot");
		assertEquals("设置失败", tap("设置为来电铃声"));
		assertEquals(all, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	/** A media store whose disk is full: it inserts nothing. */
	public static class FullMediaStore extends ContentProvider {
		/**
		 * Returning true lets Robolectric register the provider under the media authority.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A null Uri from insert is what makes the ringtone setting fail in the test above.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aSongOfATypeWithNoMenuGetsAnEmptyOne() {
		SongRes song = song("grassland_hot", "g001");
		// A type with no menu rows yields an empty label list rather than an error, and needs no
		// login.
		song.setType("unknown_type");
		assertEquals(List.of(), open(song, "grassland_hot"));
	}

	@Test
	public void membersDownloadNeedsMembership() {
		register(activity);
		SongRes song = song("grassland_hot", "g002");
		assertEquals(List.of("设置为来电铃声", "下载歌曲"), open(song, "grassland_hot"));
		// Without a membership, the members-only download leaves no toast and collects nothing.
		assertNull(tap("下载歌曲"));
		assertTrue(MusicDataStore.isSongCollected(activity, song) == false);
		// a non-member's ringtone request on such a song opens the membership page instead
		open(song, "grassland_hot");
		tap("设置为来电铃声");
		// The membership page opens through a fragment transaction; idling lets it commit before
		// the lookup.
		AppHost.idle(Duration.ofMillis(100));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment) instanceof MembershipFragment2);
	}

	@Test
	public void everyActionButDeleteNeedsALogin() {
		SongRes song = song("grassland_hot", "g001");
		open(song, "grassland_hot");
		// With no user registered, the free download is refused with the login toast and nothing
		// is stored.
		assertEquals("请先登录", tap("免费下载歌曲"));
		assertTrue(MusicDataStore.isSongCollected(activity, song) == false);
	}

	@Test
	public void praiseStopsAtThree() {
		register(activity);
		// a row of the "原创" tab, whose list the app caches in the background: praise counts are
		// kept on the cached rows
		ListView list = ((PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.list_view_holder)).getRefreshableView();
		// Skips the header rows so that the first real song is read.
		SongRes song = (SongRes) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals("o001", song.getSongNo());
		// Waits for the background caching to store o001, because praise counts are kept on the
		// cached row.
		AppHost.until(() -> MusicDataStore.loadOriginalSong(activity, "o001") != null);
		int before = song.getPraiseNum();
		List<String> toasts = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			List<String> labels = open(song, "original_song");
			// The label shows the earlier count plus this test's praises, capped at 3. With before
			// = 0 the labels read 0, 1, 2, 3 for i = 0 to 3, and the fourth tap is refused.
			assertEquals("赞一下(已赞" + (before + Math.min(i, 3)) + "次)", labels.get(labels.size() - 1));
			toasts.add(tap(labels.get(labels.size() - 1)));
			// the stored count rises in the background
			final int praised = Math.min(i + 1, 3);
			AppHost.until(() -> {
				SongRes stored = MusicDataStore.loadOriginalSong(activity, "o001");
				return stored != null && stored.getMyPraiseNum() >= praised;
			});
		}
		assertEquals("点赞不能超过3次~~", toasts.get(3));
		assertTrue(!toasts.subList(0, 3).contains("点赞不能超过3次~~"));
	}

	@Test
	public void deleteRemovesTheSongFromThePersonalList() {
		register(activity);
		SongRes song = song("grassland_hot", "g003");
		open(song, "grassland_hot");
		assertEquals("下载成功！", tap("免费下载歌曲"));
		UserInfo downloads = new UserInfo();
		downloads.setColumnNo("person_download_song");
		// The downloaded song is the first entry in the personal download list.
		SongRes downloaded = SongRepository.loadPersonSongs(activity, downloads).getSongs().get(0);
		// The personal list gives a different set of rows, including edit and delete.
		assertEquals(List.of("剪辑", "设置为来电铃声", "删除"), open(downloaded, "person_download_song"));
		tap("删除");
		assertEquals(List.of("g003"), deleted);
		// Once the only download is deleted, the list comes back as null or empty; both are
		// accepted.
		assertTrue(SongRepository.loadPersonSongs(activity, downloads) == null
				|| SongRepository.loadPersonSongs(activity, downloads).getSongs().isEmpty());
	}

	@Test
	public void colourRingPurchaseIsRefusedUnpaid() {
		register(activity);
		SongRes song = song("colorring_caoyuan", "c001");
		// A colour-ring song shows a single priced row. Tapping it opens the confirm dialog that
		// PurchaseTest.confirm answers.
		assertEquals(List.of("设置联通炫铃(3.0元)"), open(song, "colorring_caoyuan"));
		tap("设置联通炫铃(3.0元)");
		PurchaseTest.confirm("确认购买？", true);
		assertEquals("支付未完成，订购失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void classicDiyRingIsForMembersOnly() {
		SongInfo user = register(activity);
		SongRes song = song("colorring_jingdiandiy", "j001");
		assertEquals(List.of("设置联通炫铃(会员专享)"), open(song, "colorring_jingdiandiy"));
		// A non-member's tap leaves no toast.
		assertNull(tap("设置联通炫铃(会员专享)"));

		// a member (made one by a paid purchase, then logged in again) reaches the billing
		Billing.setPaid(true);
		// Called while billing is paid, this makes the user a member on the server. Paid is
		// cleared right away so the ring purchase below is still refused.
		MusicApi.sendAuthCode(user.getSongName(), user.getLyricUrl(), 1);
		Billing.setPaid(false);
		// Logging in again gives a session user that carries the new membership.
		SessionManager.setCurrentUser(MusicApi.login(user.getSongName(), "123456"));
		open(song, "colorring_jingdiandiy");
		assertEquals("支付未完成，订购失败", tap("设置联通炫铃(会员专享)"));
	}

	@Test
	public void uploadedOriginalShowsItsReviewStatusAndIsDeletedFromTheServer() throws Exception {
		SongInfo user = register(activity);
		File wav = new File(activity.getCacheDir(), "steppe.wav");
		// Writes 2048 zero bytes as the audio file to upload.
		Files.write(wav.toPath(), new byte[2048]);
		SongRepository.uploadOriginalSong(activity, wav, "草原", "歌手", user, null);
		UserInfo uploads = new UserInfo();
		uploads.setColumnNo("person_original_song");
		SongRes song = SongRepository.loadPersonSongs(activity, uploads).getSongs().get(0);
		// An uploaded original starts unreviewed, and that status is shown as the first row.
		assertEquals(List.of("未审核", "设置为来电铃声", "剪辑设置为我的炫铃", "删除"), open(song, "person_original_song"));
		tap("删除");
		assertEquals(List.of(song.getSongNo()), deleted);
		// Deleting also removes the song on the server, as the user's uploaded list shows.
		assertTrue(MusicApi.getUserOriginalSongs(user.getSongName(), 0, 40).getSongs().isEmpty());
	}
}
