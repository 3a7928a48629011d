/*
 * Robolectric tests of the data layer against the application context. Small builders make songs,
 * column pages and column keys. The tests save through MusicDataStore and read back the user
 * record, per-column song lists and listening history, and check that MainApplication.onCreate
 * drops stored data only when DB_VER is below the current version. Further tests download a song
 * from the local MusicServer into SoundFileCache, and fill a 100-byte DiskLruCache in a temporary
 * folder to check eviction, abort and reopening.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.symerio.musicbox.controller.common.prefs.PrefsHelper;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.controller.logic.repository.cache.DiskLruCache;
import com.symerio.musicbox.controller.logic.repository.cache.HttpCache;
import com.symerio.musicbox.controller.logic.repository.cache.SoundFileCache;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.server.MusicServer;
import com.symerio.musicbox.ui.MainApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local database (MusicDataStore over FinalDb), the DB_VER drop at start, the song file cache and
 * DiskLruCache.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Each test gets a fresh folder, so the disk cache starts empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every field except name and type is derived from songNo; type is the column the song belongs
	 * to.
	 */
	private static SongRes song(String songNo, String name, String type) {
		SongRes song = new SongRes();
		song.setSongNo(songNo);
		song.setSongName(name);
		song.setSingerName("singer " + songNo);
		song.setPlayUrls("http://logic.musicapp.example/media/" + songNo + ".wav");
		song.setCoverUrl("http://logic.musicapp.example/pic/" + songNo + ".png");
		song.setDuration(1);
		song.setPraiseNum(7);
		song.setFileSize(300);
		song.setStatus(2);
		song.setType(type);
		return song;
	}

	/**
	 * The column key goes into the response type, which is what saveColumnRes files the songs
	 * under.
	 */
	private static SongResponse page(String column, SongRes... songs) {
		SongResponse response = new SongResponse();
		response.setCode(0);
		response.setType(column);
		response.setRequestId(column + " name");
		response.setSongs(new ArrayList<SongRes>(Arrays.asList(songs)));
		return response;
	}

	/**
	 * Only the column number is set, as loading needs nothing else.
	 */
	private static UserInfo column(String columnNo) {
		UserInfo info = new UserInfo();
		info.setColumnNo(columnNo);
		return info;
	}

	@Test
	public void storedUserIsReadBackAndReplacedAndCleared() {
		// The user is stored in a SongInfo, the same record the session uses.
		SongInfo user = new SongInfo();
		user.setSongName("13012345678");
		user.setAlbum("secret");
		user.setCoverUrl("session-key-0123");
		user.setLyricUrl("access-token-0123");
		user.setDuration(2);
		user.setSingerName("1234");
		MusicDataStore.saveUserInfo(context, user);

		SongInfo stored = MusicDataStore.loadUserInfo(context);
		assertEquals("13012345678", stored.getSongName());
		assertEquals("secret", stored.getAlbum());
		assertEquals("session-key-0123", stored.getCoverUrl());
		assertEquals("access-token-0123", stored.getLyricUrl());
		assertEquals(Integer.valueOf(2), stored.getDuration());
		assertEquals("1234", stored.getSingerName());

		// Saving again replaces the stored user instead of adding a second one.
		user.setSongName("13112345678");
		MusicDataStore.saveUserInfo(context, user);
		assertEquals("13112345678", MusicDataStore.loadUserInfo(context).getSongName());

		MusicDataStore.clearUserInfo(context);
		assertNull(MusicDataStore.loadUserInfo(context));
	}

	@Test
	public void columnSongsAreStoredPerColumn() {
		MusicDataStore.saveColumnRes(context, page("grassland_hot",
				song("g001", "one", "grassland_hot"), song("g002", "it's two", "grassland_hot")));
		MusicDataStore.saveColumnRes(context, page("grassland_mv", song("g003", "three", "grassland_mv")));

		SongResponse hot = MusicDataStore.loadColumnRes(context, column("grassland_hot"));
		assertEquals(2, hot.getSongs().size());
		SongRes first = hot.getSongs().get(0);
		assertEquals("g001", first.getSongNo());
		assertEquals("grassland_hot", first.getType());
		assertEquals("http://logic.musicapp.example/media/g001.wav", first.getPlayUrls());
		// Integer fields survive the round trip as Integer values.
		assertEquals(Integer.valueOf(300), first.getFileSize());
		// A name containing an apostrophe reads back intact.
		assertEquals("it's two", hot.getSongs().get(1).getSongName());
		assertEquals(1, MusicDataStore.loadColumnRes(context, column("grassland_mv")).getSongs().size());

		// Deleting one column leaves the others in place.
		MusicDataStore.deleteColumnRes(context, "grassland_hot");
		assertNull(MusicDataStore.loadColumnRes(context, column("grassland_hot")));
		assertNotNull(MusicDataStore.loadColumnRes(context, column("grassland_mv")));
	}

	@Test
	public void listeningHistoryKeepsOneLastPlayedSongNewestFirst() {
		MusicDataStore.saveSongToColumn(context, "person_shiting_song", song("g001", "one", "grassland_hot"));
		MusicDataStore.saveSongToColumn(context, "person_shiting_song", song("g002", "two", "grassland_mv"));
		// g001 is saved a second time; the list stays at two songs with g001 first, so a replay
		// moves the song to the front instead of duplicating it.
		MusicDataStore.saveSongToColumn(context, "person_shiting_song", song("g001", "one", "grassland_hot"));

		List<SongRes> history = MusicDataStore.loadColumnRes(context, column("person_shiting_song")).getSongs();
		assertEquals(2, history.size());
		assertEquals("g001", history.get(0).getSongNo());
		// The last played song is the most recently saved one.
		assertEquals("g001", MusicDataStore.loadLastPlaySong(context).getSongNo());
	}

	@Test
	public void startDropsTheDatabaseOnlyBelowTheCurrentVersion() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		MusicDataStore.saveColumnRes(context, page("grassland_hot", song("g001", "one", "grassland_hot")));

		// At the current version, onCreate keeps the stored data.
		app.onCreate();
		assertNotNull(MusicDataStore.loadColumnRes(context, column("grassland_hot")));

		// A stored version below the current one makes the next onCreate drop the data and write
		// 2.
		PrefsHelper.updateValue("DB_VER", 1);
		app.onCreate();
		assertNull(MusicDataStore.loadColumnRes(context, column("grassland_hot")));
		assertEquals(2, PrefsHelper.getInt("DB_VER"));
	}

	@Test
	public void downloadedSongIsFoundInTheCacheAfterwards() {
		MusicServer.ensureStarted();
		SongRes song = song("g002", "download test", "grassland_hot");
		assertFalse(SoundFileCache.getInstance().isCached(song.getPlayUrls(), song.getSongName()));

		// a download under way is not in the cache yet: were it cut off, nothing would be left
		boolean[] cachedWhileLoading = {true};
		// The download runs to completion on this thread and returns a descriptor for the file.
		FileDescriptor fd = SongRepository.downloadSong(context, song, new HttpCache.DownloadListener() {
			public void onConnected(BufferedInputStream in, HttpURLConnection connection) {
				cachedWhileLoading[0] = SoundFileCache.getInstance().isCached(song.getPlayUrls(), song.getSongName());
			}

			public void onComplete() {
			}
		});
		// The listener saw the song as not yet cached while the stream was open.
		assertFalse(cachedWhileLoading[0]);
		assertNotNull(fd);
		assertTrue(SoundFileCache.getInstance().isCached(song.getPlayUrls(), song.getSongName()));
		assertTrue(new File(song.getPlayableUrl()).length() > 44);
		// A finished download also marks the song as collected in the database.
		assertTrue(MusicDataStore.isSongCollected(context, song));

		SongRes missing = song("nosuchsong", "missing", "grassland_hot");
		// An unknown song gives null, even with a null listener, and leaves nothing in the cache.
		assertNull(SongRepository.downloadSong(context, missing, null));
		assertFalse(SoundFileCache.getInstance().isCached(missing.getPlayUrls(), missing.getSongName()));
	}

	/**
	 * Writes size zero bytes into value 0 and commits, making the entry readable.
	 */
	private static void put(DiskLruCache cache, String key, int size) throws IOException {
		DiskLruCache.Editor editor = cache.edit(key);
		OutputStream out = editor.newOutputStream(0);
		out.write(new byte[size]);
		out.close();
		editor.commit();
	}

	/**
	 * Returns -1 for an absent key, otherwise the number of bytes read from value 0.
	 */
	private static int length(DiskLruCache cache, String key) throws IOException {
		DiskLruCache.Snapshot snapshot = cache.get(key);
		if (snapshot == null) {
			return -1;
		}
		InputStream in = snapshot.getInputStream();
		int n = 0;
		while (in.read() != -1) {
			n++;
		}
		in.close();
		return n;
	}

	@Test
	public void diskCacheKeepsEvictsLeastRecentlyUsedAndReopens() throws IOException {
		File dir = tmp.newFolder("cache");
		// The limit is 100 bytes, so only two 40-byte entries fit.
		DiskLruCache cache = DiskLruCache.open(dir, 100);
		put(cache, "a", 40);
		put(cache, "b", 40);
		// Reading a makes it the most recently used, so b is the oldest when c arrives (40 + 40 +
		// 40 = 120 > 100) and b is evicted.
		assertEquals(40, length(cache, "a"));

		put(cache, "c", 40);
		// flush comes before the check, because the test relies on trimming having happened by
		// then.
		cache.flush();
		assertEquals(-1, length(cache, "b"));

		DiskLruCache.Editor aborted = cache.edit("d");
		aborted.newOutputStream(0).write(1);
		// An aborted edit leaves no entry behind.
		aborted.abort();
		assertNull(cache.get("d"));
		cache.close();

		// After reopening the same folder, a and c are still there, and neither b nor the aborted
		// d comes back.
		DiskLruCache reopened = DiskLruCache.open(dir, 100);
		assertEquals(40, length(reopened, "a"));
		assertEquals(40, length(reopened, "c"));
		assertEquals(-1, length(reopened, "b"));
		assertNull(reopened.get("d"));
	}
}
