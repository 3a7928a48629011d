/*
 * Drives the app's browse and list screens through a freshly started MainActivity, finding pages
 * either in the top sub-fragment slot or among the home pager's tabs by the pager's switcher tag,
 * then reading song names from their list adapters. Helpers tap a view or row and then idle the
 * app briefly, so loads and fragment transactions settle before anything is checked. Background
 * loads are awaited with until, which polls a condition against a 20 s wall-clock limit. Pull
 * gestures are faked with four synthesized touch events, and the pull mode the app set is read
 * back by reflection.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.controller.logic.repository.cache.MusicFileUploader;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.HomeFragment;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.MakeRingtoneFragment;
import com.symerio.musicbox.ui.MongoliaBoardFragment;
import com.symerio.musicbox.ui.RankSonglistView;
import com.symerio.musicbox.ui.RankingFragment;
import com.symerio.musicbox.ui.SongListFragment2;
import com.symerio.musicbox.ui.SongListFragment4;
import com.symerio.musicbox.ui.SongListFragment5;
import com.symerio.musicbox.ui.SongResAdapter;
import com.symerio.musicbox.ui.UploadFragment;
import com.symerio.musicbox.ui.service.SessionManager;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The browse and list screens, opened as the app opens them, with rows from the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Set anew before each test by startApp; every helper that looks up fragments goes through it.
	 */
	private MainActivity activity;

	@Before
	public void startApp() {
		// AppHost.start returns the activity controller, and get yields the running activity.
		activity = AppHost.start().get();
	}

	private Fragment top() {
		// Pages opened over the home tabs are placed in the view_subfragment container, so this
		// returns the most recently opened page, or null if none was opened.
		return activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment);
	}

	private Fragment tab(int index) {
		// FragmentPagerAdapter tags each tab fragment as android:switcher:<pager id>:<position>,
		// so index 0 is the first tab; a tab the pager has not yet created gives null.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	private static void click(View view) {
		view.performClick();
		// 100 ms of idling lets the click's fragment transaction or load run before the caller
		// inspects the result.
		AppHost.idle(Duration.ofMillis(100));
	}

	/** Taps a view of the page on top and returns the page the tap opened. */
	private Fragment open(View view) {
		click(view);
		// top() is read only after click has idled, so it returns the new page rather than the one
		// that was tapped.
		return top();
	}

	private static ListView list(View root) {
		View holder = root.findViewById(R.id.list_view_holder);
		// Some screens put a plain ListView under list_view_holder and others a
		// PullToRefreshListView; the latter's inner ListView is returned, so callers can read
		// every list's adapter the same way.
		return holder instanceof ListView ? (ListView) holder : ((PullToRefreshListView) holder).getRefreshableView();
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		// The adapter is re-read and null-checked on every round, so a list not yet given an
		// adapter yields an empty list instead of throwing; every item must be a SongRes, or the
		// cast fails.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((SongRes) list.getAdapter().getItem(i)).getSongName());
		}
		return out;
	}

	/** The song names the list shows once it holds at least n rows. */
	private static List<String> rows(AdapterView<?> list, int n) {
		// If n rows never arrive within until's limit, the shorter list is returned anyway, and
		// the caller's assertEquals then reports the shortfall.
		until(() -> names(list).size() >= n);
		return names(list);
	}

	/**
	 * Lets the app run, 50 ms a round, until the condition holds; at most 20 s on the wall clock
	 * (background loads finish at their own pace).
	 */
	private static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before each round, so one that already holds returns at once
		// without idling.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppHost.idle(Duration.ofMillis(50));
			// The 10 ms park on the real clock gives background threads real time to progress
			// between idle rounds.
			LockSupport.parkNanos(10000000L);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps row i and returns the title the player then plays. */
	private static String tapRow(AdapterView<?> list, int i, String playUrls) {
		// The media player only plays URLs registered here, so the row's URL gets 60 s of media
		// with no prepare delay before the tap; the caller must pass the exact URL the row will
		// play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playUrls), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// performItemClick with a null view fires the list's item click listener for position i.
		list.performItemClick(null, i, list.getItemIdAtPosition(i));
		AppHost.idle(Duration.ofMillis(100));
		return SessionManager.getCurrentSongName();
	}

	/** Drags the list down at its top, or up at its end, past the pull threshold. */
	private static void pull(PullToRefreshBase<ListView> ptr, boolean down) {
		if (!down) {
			// Pulling up only takes effect at the list's end, so the last row is selected first
			// and the layout is given time to scroll there.
			ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 1);
			AppHost.idle(Duration.ofMillis(100));
		}
		// Down starts 10 px from the top and up starts 10 px from the bottom; for a 400 px view
		// pulled up, events go DOWN at 390, then MOVE, MOVE and UP all at 190.
		int from = down ? 10 : ptr.getHeight() - 10;
		int step = down ? 200 : -200;
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times are 0, 10, 20 and 30 ms, and x stays at 50, so the gesture is purely
			// vertical.
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, action, 50, from + (i == 0 ? 0 : step), 0));
		}
		AppHost.idle(Duration.ofMillis(100));
	}

	/** The pull mode the app set; the stand-in has no getter, as the app calls none. */
	private static PullToRefreshBase.Mode mode(PullToRefreshBase<?> ptr) {
		try {
			// The lookup is by the private field name mode; if the field is missing, the test
			// fails with an AssertionError rather than with a reflective exception.
			Field mode = PullToRefreshBase.class.getDeclaredField("mode");
			mode.setAccessible(true);
			return (PullToRefreshBase.Mode) mode.get(ptr);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase<ListView> ptr(View root) {
		// Only for screens whose list_view_holder is pull-to-refresh; a plain ListView there would
		// throw ClassCastException.
		return (PullToRefreshBase<ListView>) root.findViewById(R.id.list_view_holder);
	}

	@Test
	public void discoverShowsTheLatestBoardItsChartAndTheHiddenColumns() {
		View page = tab(0).getView();
		assertEquals("20261208更新", text(page, R.id.grassland_header_update_time));
		ViewGroup chart = (ViewGroup) page.findViewById(R.id.grassland_rank_songlist_view);
		assertEquals("01", text(chart.getChildAt(0), R.id.itemByOrderNo));
		assertTrue(text(chart.getChildAt(0), R.id.itemToneName).startsWith("鸿雁-"));
		// The chart is a ViewGroup rather than an AdapterView, so tapRow cannot be used; the
		// second row's media is registered by hand before it is tapped.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://logic.musicapp.example/media/h001.wav"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		click(chart.getChildAt(1));
		assertEquals("四季", SessionManager.getCurrentSongName());

		View matouqin = page.findViewById(R.id.grassland_matouqin);
		// The matouqin block starts hidden, and the expand title toggles it both ways, so two
		// clicks must leave it GONE again.
		assertEquals(View.GONE, matouqin.getVisibility());
		click(page.findViewById(R.id.grassland_expand_title));
		assertEquals(View.VISIBLE, matouqin.getVisibility());
		assertEquals("马头琴", text(matouqin, R.id.block_text));
		click(page.findViewById(R.id.grassland_expand_title));
		assertEquals(View.GONE, matouqin.getVisibility());
	}

	@Test
	public void chartRotatesWhenItHasMoreSongsThanRows() {
		RankSonglistView chart = (RankSonglistView) tab(0).getView().findViewById(R.id.grassland_rank_songlist_view);
		List<SongRes> songs = new ArrayList<SongRes>();
		// Six songs are more than the chart's rows, which is what makes it rotate.
		for (int i = 1; i <= 6; i++) {
			SongRes song = new SongRes();
			song.setSongName("s" + i);
			song.setSingerName("a");
			songs.add(song);
		}
		chart.setSongs(activity, songs);
		assertEquals("s1-a", text(chart.getChildAt(0), R.id.itemToneName));
		// the timer moves the window on every 2 s, on the wall clock
		AppHost.until(() -> !"01".equals(text(chart.getChildAt(0), R.id.itemByOrderNo)));
		// After one move the window starts at the second song: row 0 shows order 02, and row 3
		// shows s5, because rows 0 to 3 now hold songs 2 to 5.
		assertEquals("02", text(chart.getChildAt(0), R.id.itemByOrderNo));
		assertEquals("s5-a", text(chart.getChildAt(3), R.id.itemToneName));
		// The rotation timer runs on the wall clock, so it is stopped to keep it from firing into
		// later tests.
		chart.stopRotation();
	}

	@Test
	public void boardPageSwitchesBoardsByButtonsAndByThePopupList() {
		Fragment board = open(tab(0).getView().findViewById(R.id.grassland_title_root));
		assertTrue(board instanceof MongoliaBoardFragment);
		View page = board.getView();
		assertEquals("蒙古排行 12月第2期", text(page, R.id.bi_title_view));
		assertEquals(List.of("鸿雁", "四季", "草原之夜", "万马奔腾"), rows(list(page), 4));
		// The newest board hides the right button; going one board back in the next step must make
		// it visible.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.bi_right_button).getVisibility());

		click(page.findViewById(R.id.bi_left_button));
		// The left button loads the earlier board in the background, so the title is polled until
		// it changes before the rows are read.
		until(() -> text(page, R.id.bi_title_view).endsWith("第1期"));
		assertEquals("蒙古排行 12月第1期", text(page, R.id.bi_title_view));
		assertEquals(List.of("天堂", "蓝色的蒙古高原", "鸿雁"), names(list(page)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.bi_right_button).getVisibility());
		assertEquals("天堂", tapRow(list(page), 0, "http://logic.musicapp.example/media/g002.wav"));

		click(page.findViewById(R.id.bi_title_view));
		// The title click shows the board picker as a popup; the application shadow returns the
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		PullToRefreshListView boards = (PullToRefreshListView) popup.getContentView().findViewById(R.id.board_list);
		assertEquals(2, boards.getRefreshableView().getCount());
		// the next page is empty: the list stops pulling
		pull(boards, true);
		// The mode changes only after the empty page has loaded, so it is polled; the count stays
		// at 2 because nothing was appended.
		until(() -> mode(boards) == PullToRefreshBase.Mode.DISABLED);
		assertEquals(PullToRefreshBase.Mode.DISABLED, mode(boards));
		assertEquals(2, boards.getRefreshableView().getCount());
		ListView boardList = boards.getRefreshableView();
		// Picking position 1 closes the popup and loads that board, which the title's period
		// suffix and its four rows confirm.
		boardList.performItemClick(null, 1, 1);
		AppHost.idle(Duration.ofMillis(100));
		assertFalse(popup.isShowing());
		until(() -> text(page, R.id.bi_title_view).endsWith("第2期"));
		assertEquals(4, names(list(page)).size());

		// opened on an earlier board, the page loads that board
		ShareInfo first = SongRepository.loadBoardList(activity, 0, 10).getShares().get(0);
		HomeFragment.showInTopSlot(activity, MongoliaBoardFragment.newInstance("蒙古音乐网", first));
		AppHost.idle(Duration.ofMillis(100));
		View earlier = top().getView();
		assertEquals(List.of("天堂", "蓝色的蒙古高原", "鸿雁"), rows(list(earlier), 3));
		assertEquals("蒙古排行 12月第1期", text(earlier, R.id.bi_title_view));
	}

	@Test
	public void columnListsPlayAndStopPullingOnceAllIsLoaded() {
		Fragment column = open(tab(0).getView().findViewById(R.id.grassland_hot));
		assertTrue(column instanceof SongListFragment5);
		ListView rows = list(column.getView());
		assertEquals(List.of("蓝色的蒙古高原", "天堂", "鸿雁", "草原之夜"), rows(rows, 4));
		// getView with no recycled view builds row 2 afresh; order numbers count from 1, so
		// position 2 shows 3.
		assertEquals("3", text(rows.getAdapter().getView(2, null, rows), R.id.text_order));
		assertEquals("鸿雁", tapRow(rows, 2, "http://logic.musicapp.example/media/g003.wav"));

		// a short page was the last one: the next pull only says so and turns pulling off
		PullToRefreshBase<ListView> ptr = ptr(column.getView());
		pull(ptr, true);
		// The toast is the app's end-of-data message; the row count staying at 4 shows that the
		// pull appended nothing.
		assertEquals("所有数据都已完成", ShadowToast.getTextOfLatestToast());
		assertEquals(PullToRefreshBase.Mode.DISABLED, mode(ptr));
		assertEquals(4, names(rows).size());

		// Going back returns to the discover tab, so its blocks can be clicked again.
		click(column.getView().findViewById(R.id.back2_button));
		Fragment rings = open(tab(0).getView().findViewById(R.id.grassland_calling));
		assertEquals(List.of("草原炫铃·牧歌", "草原炫铃·敖包相会"), rows(list(rings.getView()), 2));
	}

	@Test
	public void mvGridShowsCoversAndPlaysTheTappedMv() throws Exception {
		Fragment mv = open(tab(0).getView().findViewById(R.id.grassland_mv));
		assertTrue(mv instanceof SongListFragment4);
		// The MV page keeps its grid under its own id rather than under list_view_holder, so it is
		// read directly as an AdapterView.
		AdapterView<?> grid = (AdapterView<?>) mv.getView().findViewById(R.id.album_sond_gird);
		assertEquals(List.of("吉祥三宝", "父亲的草原母亲的河"), rows(grid, 2));
		// Covers load in the background, so the first cell's drawable is polled for.
		until(() -> cover(grid).getDrawable() != null);
		assertNotNull(cover(grid).getDrawable());
		// a row reused for a song without a cover drops the cover it showed
		SongRes uncovered = new SongRes();
		uncovered.setSongName("无封面");
		List<SongRes> reused = List.of((SongRes) grid.getItemAtPosition(0), uncovered);
		// A new adapter over the first song and a coverless one rebinds the first grid cell's view
		// as position 1; that reused cell's cover must then be cleared.
		new SongResAdapter(activity, reused).getView(1, grid.getChildAt(0), grid);
		AppHost.idle(Duration.ofMillis(100));
		assertNull(cover(grid).getDrawable());

		String url = ((SongRes) grid.getItemAtPosition(1)).getPlayUrls();
		tapRow(grid, 1, url);
		// The service must play exactly the URL the tapped MV item carries.
		assertEquals(url, SessionManager.service.getPlayingUrl());
	}

	private static ImageView cover(AdapterView<?> grid) {
		// Only the first laid-out cell is inspected; getChildAt(0) is null until the grid has laid
		// out a cell.
		return (ImageView) grid.getChildAt(0).findViewById(R.id.album_song_cover_small);
	}

	@Test
	public void diyRingsListAndItsLabelOpensTheRingtoneMaker() {
		Fragment diy = open(tab(0).getView().findViewById(R.id.grassland_diy));
		assertEquals(List.of("经典DIY·马头琴声", "经典DIY·草原风"), rows(list(diy.getView()), 2));
		// The customise label pushes the ringtone maker into the top slot.
		assertTrue(open(diy.getView().findViewById(R.id.label_diy_customize)) instanceof MakeRingtoneFragment);
	}

	@Test
	public void ringBoxChartShowsEachBoxWithItsRings() {
		Fragment chart = open(tab(0).getView().findViewById(R.id.grassland_ring));
		assertTrue(chart instanceof RankingFragment);
		ListView boxes = list(chart.getView());
		// Rows here are box views holding nested ring tables rather than SongRes names, so the
		// laid-out child count is awaited instead of rows.
		until(() -> boxes.getChildCount() == 2);
		View row = boxes.getChildAt(1);
		assertEquals("流行铃音盒", text(row, R.id.playlist_title));
		ViewGroup rings = (ViewGroup) row.findViewById(R.id.rank_song_table);
		assertTrue(text(rings.getChildAt(0), R.id.itemToneName).startsWith("流行炫铃·套马杆-"));
		// Tapping box row 1 plays the first ring of that box.
		assertEquals("流行炫铃·套马杆", tapRow(boxes, 1, "http://logic.musicapp.example/media/c003.wav"));

		click(row.findViewById(R.id.text_more));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
	}

	@Test
	public void originalsTabPagesBothWaysAndItsHeaderOpensTheUploadPage() {
		Fragment originals = tab(1);
		ListView rows = list(originals.getView());
		assertEquals(List.of("我的家乡", "阿爸的草原"), rows(rows, 2));
		PullToRefreshBase<ListView> ptr = ptr(originals.getView());
		// Pulling up past the last page shows the end-of-data toast and leaves pulling only from
		// the start.
		pull(ptr, false);
		assertEquals("所有数据都已完成", ShadowToast.getTextOfLatestToast());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mode(ptr));
		// pulling down reloads from the first page
		pull(ptr, true);
		assertEquals(List.of("我的家乡", "阿爸的草原"), rows(rows, 2));
		// Reloading from the first page restores pulling in both directions.
		assertEquals(PullToRefreshBase.Mode.BOTH, mode(ptr));

		assertTrue(open(originals.getView().findViewById(R.id.header)) instanceof UploadFragment);
	}

	private void search(View page, String keyword, int type) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
		AppHost.idle(Duration.ofMillis(100));
		((EditText) page.findViewById(R.id.edit_keyword)).setText(keyword);
		// type is the id of the search-type option, clicked to select it before searching.
		page.findViewById(type).performClick();
		View edit = page.findViewById(R.id.edit_keyword);
		edit.requestFocus();
		// The edit is focused and also set as the activity's current focus, so the activity
		// reports it as the focused view when search is pressed.
		shadowOf(activity).setCurrentFocus(edit);
		page.findViewById(R.id.button_search).performClick();
		// The dialog is read right after the click, so the click must have shown it already; the
		// helper then waits for the search to close it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		until(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
	}

	@Test
	public void searchByKeywordAndTypeOrSayNothingMatched() {
		View page = tab(3).getView();
		search(page, "没有这首歌", R.id.quality_one);
		assertEquals("没有相关歌曲", ShadowToast.getTextOfLatestToast());
		// names gives an empty list whether the adapter is null or holds no rows.
		assertEquals(0, names(list(page)).size());

		search(page, "草原", R.id.quality_two);
		assertEquals(List.of("草原炫铃·牧歌", "草原炫铃·敖包相会", "经典DIY·草原风"), rows(list(page), 3));
		// Rows from this search carry the type search_colorring.
		assertEquals("search_colorring", ((SongRes) list(page).getItemAtPosition(0)).getType());
	}

	@Test
	public void personalListsShowRecentlyPlayedAndMyUploadsWithTheirStatus() throws Exception {
		ListView originals = list(tab(1).getView());
		rows(originals, 2);
		// Any originals row is played, and its title is what the recent page must then show as its
		// only row.
		String played = tapRow(originals, 1, ((SongRes) originals.getItemAtPosition(1)).getPlayUrls());
		Fragment recent = open(tab(2).getView().findViewById(R.id.personal_recent));
		assertTrue(recent instanceof SongListFragment2);
		assertEquals(List.of(played), rows(list(recent.getView()), 1));
		click(recent.getView().findViewById(R.id.back2_button));

		// The registered user is passed to both uploads.
		SongInfo user = SongMenuTest.register(activity);
		File file = new File(activity.getCacheDir(), "mine.wav");
		java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
		// A listener that adds nothing to the upload stream and does nothing afterwards.
		MusicFileUploader.UploadListener none = new MusicFileUploader.UploadListener() {
			@Override
			public void beforeWrite(DataOutputStream out, HttpURLConnection connection) {
			}

			@Override
			public void afterWrite() {
			}
		};
		// Both uploads must return code 0 before the personal lists can be expected to show them.
		assertEquals(0, (int) SongRepository.uploadOriginalSong(activity, file, "我的歌", "我", user, none).getCode());
		assertEquals(0, (int) SongRepository.uploadDiyRing(activity, file, "我的铃", "我", user, none).getCode());

		Fragment mine = open(tab(2).getView().findViewById(R.id.personal_upload));
		ListView songs = list(mine.getView());
		assertEquals(List.of("我的歌"), rows(songs, 1));
		// The row is built afresh and its more button clicked, which opens the row's menu popup;
		// the labels show the upload's review status.
		click(songs.getAdapter().getView(0, null, songs).findViewById(R.id.text_more));
		assertTrue(menu().contains("未审核"));
		// The popup is dismissed and the back stack popped, so the personal tab is back in front
		// for the next click.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		activity.getSupportFragmentManager().popBackStack();

		Fragment rings = open(tab(2).getView().findViewById(R.id.personal_my_rings));
		ListView ringRows = list(rings.getView());
		assertEquals(List.of("我的铃"), rows(ringRows, 1));
		click(ringRows.getAdapter().getView(0, null, ringRows).findViewById(R.id.text_more));
		assertTrue(menu().contains("正在审核中"));
	}

	private static List<String> menu() {
		// Collects the text of each TextView child of the latest popup's menu container and skips
		// any other kind of child.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.llDialogMenu);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof TextView) {
				labels.add(((TextView) menu.getChildAt(i)).getText().toString());
			}
		}
		return labels;
	}
}
