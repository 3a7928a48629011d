package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.HomeFragment;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.MakeRingtoneFragment;
import com.symerio.musicbox.ui.OriginalSongFragment;
import com.symerio.musicbox.ui.SongMenuPopup;
import com.symerio.musicbox.ui.UploadFragment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Upload page, recorder and ringtone cutter, through the screens as the app opens them, against
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private MainActivity activity;
	private File storage;

	@Before
	public void startApp() {
		activity = AppHost.start().get();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
	}

	/** A fresh user (a non-member) logged in; returns its phone number. */
	private String login() {
		return SongMenuTest.register(activity).getSongName();
	}

	@Test
	public void pickedWavIsUploadedAsOriginalSongOnceSingerIsFilled() throws Exception {
		String telno = login();
		writeWav(new File(storage, "steppe.wav"), 8000, 8000);
		HomeFragment.showInTopSlot(activity, OriginalSongFragment.newInstance());
		AppHost.idle(Duration.ofMillis(100));
		click(R.id.buttonLocalUpload);

		click(R.id.buttonLocalBrowse);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView files = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		files.performItemClick(null, rowOf(files, "steppe.wav"), 0);
		assertFalse(picker.isShowing());
		assertEquals(new File(storage, "steppe.wav").getAbsolutePath(), text(R.id.editPath));
		assertEquals("steppe", text(R.id.editTextSongName));

		click(R.id.buttonUpload);
		assertEquals("请填写歌手名", ShadowToast.getTextOfLatestToast());

		((TextView) activity.findViewById(R.id.editTextSinger)).setText("草原");
		click(R.id.buttonUpload);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		List<SongRes> mine = MusicApi.getUserOriginalSongs(telno, 0, 40).getSongs();
		assertEquals("steppe", mine.get(mine.size() - 1).getSongName());
	}

	@Test
	public void recordingStoppedAndSavedFillsTheUploadPage() throws Exception {
		login();
		final AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int t;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				reads.incrementAndGet();
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (8000 * Math.sin(t++ / 20.0));
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		HomeFragment.showInTopSlot(activity, UploadFragment.newInstance());
		AppHost.idle(Duration.ofMillis(100));
		click(R.id.buttonLocalRecord);
		// the record page (bottom slot) shows its state in its title line
		TextView status = (TextView) activity.findViewById(R.id.view_root).findViewById(R.id.titleView);

		click(R.id.buttonRecord);
		waitFor(() -> "正在录制".equals(status.getText().toString()));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonEditRecording).getVisibility());
		waitFor(() -> reads.get() > 10);
		click(R.id.buttonRecord);
		waitFor(() -> "录制完成".equals(status.getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonEditRecording).getVisibility());

		click(R.id.buttonSaveLocalRecord);
		String path = text(R.id.editPath);
		assertTrue(path, path.endsWith(".wav"));
		RandomAccessFile wav = new RandomAccessFile(path, "r");
		wav.seek(40);
		int dataSize = Integer.reverseBytes(wav.readInt());
		assertEquals(wav.length() - 44, dataSize);
		assertTrue(dataSize > 0);
		wav.seek(44 + 2 * 10);
		assertTrue(Short.reverseBytes(wav.readShort()) != 0);
		wav.close();
	}

	@Test
	public void cutOfTheSelectionIsSavedWithTheSelectionsLength() throws Exception {
		File song = new File(storage, "long.wav");
		writeWav(song, 44100, 44100 * 3);
		SongRes res = new SongRes();
		res.setPlayUrls(song.getAbsolutePath());
		res.setSongName("long");
		res.setType("person_download_song");
		res.setFromColumnNo("grassland_hot");
		login();
		// the "more" menu of a downloaded song: "剪辑" opens the cutter on the local file
		SongMenuPopup.show(activity, res, "person_download_song", null);
		SongMenuTest.tap("剪辑");
		waitFor(() -> text(R.id.editor_info).length() > 0);

		touch(20);
		touch(100);
		String[] shown = text(R.id.editor_info).split(" - ");
		double selected = Double.parseDouble(shown[1]) - Double.parseDouble(shown[0]);
		click(R.id.editor_save);

		File cut = new File(storage, "long_cut.wav");
		assertTrue(ShadowToast.getTextOfLatestToast().contains(cut.getAbsolutePath()));
		assertEquals(selected, (cut.length() - 44) / 2 / 44100.0, 0.002);
		assertEquals(80 * 1024 * 2 + 44, cut.length());
	}

	@Test
	public void myColourRingCutIsUploadedAsDiyRing() throws Exception {
		String telno = login();
		File recording = new File(storage, "mine.wav");
		writeWav(recording, 8000, 8000 * 2);
		HomeFragment.showInTopSlot(activity, MakeRingtoneFragment.newInstance());
		AppHost.idle(Duration.ofMillis(100));
		assertEquals("  开通会员享受无限次设置个性炫铃功能！", text(R.id.status_text));
		click(R.id.buttonLocalBrowse); // choosing music is for members: the membership page opens instead
		assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_subfragment)
				instanceof com.symerio.musicbox.ui.MembershipFragment2);
		activity.getSupportFragmentManager().popBackStackImmediate();
		((TextView) activity.findViewById(R.id.editPath)).setText(recording.getAbsolutePath());
		((TextView) activity.findViewById(R.id.editTextSongName)).setText("我的炫铃");
		((TextView) activity.findViewById(R.id.editTextSinger)).setText("我");
		click(R.id.buttonUpload);
		waitFor(() -> text(R.id.editor_info).length() > 0);

		click(R.id.editor_save);
		AppHost.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		List<SongRes> rings = MusicApi.getUserDiyRings(telno, 0, 40).getSongs();
		assertEquals("我的炫铃", rings.get(rings.size() - 1).getSongName());
	}

	@Test
	public void cutterRefusesAFileThatIsNoWav() throws Exception {
		File mp3 = new File(storage, "song.mp3");
		writeWav(mp3, 8000, 800);
		SongRes res = new SongRes();
		res.setPlayUrls(mp3.getAbsolutePath());
		res.setSongName("song");
		res.setType("person_original_song");
		res.setStatus(1);
		login();
		// the "more" menu of my uploaded original, its file at hand: the cutter opens on it
		SongMenuPopup.show(activity, res, "person_original_song", null);
		SongMenuTest.tap("剪辑设置为我的炫铃");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(activity.getString(R.string.bad_extension_error) + " mp3", message.getText().toString());
	}

	private void touch(float x) {
		View waveform = activity.findViewById(R.id.editor_waveform);
		long now = SystemClock.uptimeMillis();
		waveform.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		waveform.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
		AppHost.idle(Duration.ofMillis(300));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		AppHost.idle(Duration.ofMillis(100));
	}

	private String text(int id) {
		View view = activity.findViewById(id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** A mono 16-bit PCM WAV file of a tone. */
	private static void writeWav(File file, int rate, int samples) throws IOException {
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + samples * 2));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeInt(Integer.reverseBytes(rate * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples * 2));
		byte[] data = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			short s = (short) (10000 * Math.sin(i * 2 * Math.PI * 440 / rate) * (i % rate) / rate);
			data[2 * i] = (byte) s;
			data[2 * i + 1] = (byte) (s >> 8);
		}
		out.write(data);
		out.close();
	}
}
