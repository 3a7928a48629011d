package com.symerio.musicbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.server.MusicServer;
import com.symerio.musicbox.ui.MVActivity;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.SongListFragment;
import com.symerio.musicbox.ui.service.IPlayerService;
import com.symerio.musicbox.ui.service.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The player service as the screens drive it: a tapped song plays and the mini player shows it,
 * the queue rules of next/previous/repeat/shuffle, and seeking.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private static final int LENGTH = 60000;

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private IPlayerService service;

	@Before
	public void setUp() {
		controller = AppHost.start();
		activity = controller.get();
		service = SessionManager.service;
		assertNotNull("the app binds the player service", service);
	}

	/** The media the host's MediaPlayer knows: each URL lasts LENGTH ms. */
	private static void media(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
	}

	private static SongRes song(String name) {
		SongRes song = new SongRes();
		song.setSongNo("no-" + name);
		song.setSongName(name);
		song.setSingerName("singer " + name);
		song.setPlayUrls("http://media.musicapp.example/" + name + ".mp3");
		media(song.getPlayUrls());
		return song;
	}

	/** Queue A, B, C playing from the given index, as a list's click listener starts it. */
	private void playABC(int index) {
		List<SongRes> songs = new ArrayList<SongRes>();
		songs.add(song("A"));
		songs.add(song("B"));
		songs.add(song("C"));
		SessionManager.playSongList(songs, index);
		AppHost.idle(Duration.ofMillis(100));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		AppHost.idle(Duration.ofMillis(100));
	}

	/** Holds the button for a second, then lets go. */
	private static void hold(View button) {
		button.performLongClick();
		AppHost.idle(Duration.ofMillis(1000));
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		AppHost.idle(Duration.ofMillis(10));
	}

	private String mini(int id) {
		return ((TextView) activity.findViewById(R.id.action_bar).findViewById(id)).getText().toString();
	}

	private String miniTitle() {
		return mini(R.id.song_title);
	}

	@Test
	public void tappingASongInTheListPlaysItAndTheMiniPlayerShowsIt() throws Exception {
		// a song without a picture hides the mini player's picture button
		playABC(0);
		View picture = activity.findViewById(R.id.action_bar).findViewById(R.id.btn_play);
		assertEquals(View.GONE, picture.getVisibility());

		// the "原创" tab's list, as the home pager holds it
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		assertTrue(page instanceof SongListFragment);
		View holder = page.getView().findViewById(R.id.list_view_holder);
		ListView list = holder instanceof ListView ? (ListView) holder : ((PullToRefreshListView) holder).getRefreshableView();
		int position = list.getHeaderViewsCount() + 1;
		SongRes tapped = (SongRes) list.getItemAtPosition(position);
		media(tapped.getPlayUrls());

		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		AppHost.idle(Duration.ofMillis(100));

		assertTrue(service.isPlaying());
		assertEquals(tapped.getPlayUrls(), service.getPlayingUrl());
		assertEquals(tapped.getSongName(), miniTitle());
		assertEquals(tapped.getSingerName(), mini(R.id.song_artist));
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(activity.getResources().getDrawable(R.drawable.ic_player_pause).getConstantState(),
				((android.widget.ImageButton) activity.findViewById(R.id.btn_play_or_pause)).getDrawable().getConstantState());

		// the played song joins the recently played list
		UserInfo recent = new UserInfo();
		recent.setColumnNo("person_shiting_song");
		assertEquals(tapped.getSongNo(), SongRepository.loadPersonSongs(activity, recent).getSongs().get(0).getSongNo());

		// the mini player's play/pause pauses it, the full player's plays it on
		click(R.id.btn_play_or_pause);
		assertFalse(service.isPlaying());
		click(R.id.play_pause_button);
		assertTrue(service.isPlaying());
		assertEquals(tapped.getPlayUrls(), service.getPlayingUrl());
	}

	@Test
	public void nextAndPreviousFollowTheQueue() throws Exception {
		playABC(2);
		assertEquals("C", miniTitle());

		// next at the end of the queue goes round to the first song
		click(R.id.btn_next);
		assertEquals("A", service.getTitle());
		assertEquals("A", miniTitle());

		// previous within the first two seconds goes back, going round at the start
		click(R.id.btn_prev);
		assertEquals("C", service.getTitle());

		// later into the song it starts the song again
		AppHost.idle(Duration.ofMillis(5000));
		assertTrue(service.getPosition() >= 5000);
		click(R.id.btn_prev);
		assertEquals("C", service.getTitle());
		assertTrue(service.getPosition() < 1000);
		assertTrue(service.isPlaying());

		// with repeat off the queue stops after its last song
		AppHost.idle(Duration.ofMillis(LENGTH + 1000));
		assertEquals("C", service.getTitle());
		assertFalse(service.isPlaying());
	}

	@Test
	public void repeatAndShuffleButtonsSetTheQueueRules() throws Exception {
		playABC(2);

		// repeat cycles off -> all -> current
		click(R.id.repeat_button);
		assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
		AppHost.idle(Duration.ofMillis(LENGTH + 50));
		assertEquals("all: after the last song comes the first", "A", service.getTitle());
		assertTrue(service.isPlaying());

		click(R.id.repeat_button);
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		AppHost.idle(Duration.ofMillis(LENGTH + 50));
		assertEquals("current: the song plays again", "A", service.getTitle());
		assertTrue(service.isPlaying());

		// shuffle on leaves single-song repeat for list repeat
		click(R.id.shuffle_button);
		assertEquals("随机播放已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(1, service.getShuffleMode());
		assertEquals(2, service.getRepeatMode());

		// shuffled next picks another song, previous returns to the one before
		click(R.id.next_button);
		String shuffled = service.getTitle();
		assertNotEquals("A", shuffled);
		click(R.id.prev_button);
		assertEquals("A", service.getTitle());

		// single-song repeat ends shuffling
		click(R.id.repeat_button);
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		assertEquals(0, service.getShuffleMode());
		assertEquals(1, service.getRepeatMode());
	}

	@Test
	public void seekingMovesThePosition() throws Exception {
		playABC(0);

		// dragging the bar to the middle
		SeekBar bar = (SeekBar) activity.findViewById(android.R.id.progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
		AppHost.idle(Duration.ofMillis(10));
		long position = service.getPosition();
		assertTrue("position " + position, position >= LENGTH / 2 && position < LENGTH / 2 + 1000);

		// holding the next button scans forward, holding previous scans back
		View next = activity.findViewById(R.id.next_button);
		hold(next);
		long forward = service.getPosition();
		assertTrue("forward " + forward, forward >= position + 5000);
		assertEquals("A", service.getTitle());

		View prev = activity.findViewById(R.id.prev_button);
		hold(prev);
		assertTrue("back " + service.getPosition(), service.getPosition() <= forward - 5000);

		// scanning past the end goes on into the next song, back past the start into the one before
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(950);
		drag.onProgressChanged(bar, 950, true);
		drag.onStopTrackingTouch(bar);
		AppHost.idle(Duration.ofMillis(10));
		hold(next);
		assertEquals("B", service.getTitle());
		hold(prev);
		assertEquals("A", service.getTitle());

		// a drag let go within 250 ms of its last seek still ends where the bar shows
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 200, true);
		bar.setProgress(800);
		drag.onProgressChanged(bar, 800, true);
		drag.onStopTrackingTouch(bar);
		AppHost.idle(Duration.ofMillis(10));
		long released = service.getPosition();
		assertTrue("released " + released, released >= LENGTH * 8 / 10 && released < LENGTH * 8 / 10 + 1000);
	}

	@Test
	public void playersAreNotDoubledWhenTheActivityIsRecreated() {
		controller.recreate();
		AppHost.idle(AppHost.PAST_SPLASH);
		MainActivity recreated = controller.get();
		assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.view_miniplayer)).getChildCount());
		assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.view_panelplayer)).getChildCount());
	}

	@Test
	public void onAFreeDataNetworkSongsStreamThroughTheLocalProxy() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		// what MainActivity passes when NetworkChangeReceiver.isFreeNet()
		service.setFreeNet(true);
		String url = MusicServer.MEDIA_ROOT + "/media/o001.wav";
		service.setDataSource(url);
		service.play();
		AppHost.idle(Duration.ofMillis(100));

		String source = service.getFilePath();
		assertTrue(source, source.startsWith("http://127.0.0.1:") && source.endsWith("/" + url));
		assertTrue(service.isPlaying());
		byte[] whole = read(url);
		assertArrayEquals(whole, read(source));

		// seeking: the player's Range reaches the server
		HttpURLConnection ranged = (HttpURLConnection) new URL(source).openConnection();
		ranged.setRequestProperty("Range", "bytes=100-");
		assertEquals(206, ranged.getResponseCode());
		assertArrayEquals(Arrays.copyOfRange(whole, 100, whole.length), ranged.getInputStream().readAllBytes());

		// a client that sends nothing holds up no other, and one that leaves without a request
		// is closed
		int port = new URL(source).getPort();
		try (Socket silent = new Socket("127.0.0.1", port); Socket leaving = new Socket("127.0.0.1", port)) {
			leaving.shutdownOutput();
			leaving.setSoTimeout(5000);
			assertEquals(-1, leaving.getInputStream().read());
		}

		// a chunked reply is relayed as a plain body, and a reply without a body keeps its status
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/chunked", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(whole);
			}
		});
		upstream.createContext("/empty", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		upstream.start();
		try {
			String base = "http://127.0.0.1:" + port + "/http://127.0.0.1:" + upstream.getAddress().getPort();
			assertArrayEquals(whole, read(base + "/chunked"));
			assertEquals(204, ((HttpURLConnection) new URL(base + "/empty").openConnection()).getResponseCode());
		} finally {
			upstream.stop(0);
		}
	}

	@Test
	public void ejectingTheStorageStopsPlayback() throws Exception {
		playABC(0);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		AppHost.idle(Duration.ofMillis(100));
		assertFalse(service.isPlaying());
	}

	@Test
	public void theMvPagePlaysTheVideoItIsStartedWith() {
		String url = MusicServer.MEDIA_ROOT + "/media/o001.mp4";
		Intent intent = new Intent(activity, MVActivity.class).setData(Uri.parse(url));
		MVActivity mv = Robolectric.buildActivity(MVActivity.class, intent).setup().get();
		VideoView video = (VideoView) mv.findViewById(R.id.videoView);
		assertEquals(url, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	private static byte[] read(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}
}
