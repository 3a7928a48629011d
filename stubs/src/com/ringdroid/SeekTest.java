// Stand-in for ringdroid's seek test (an outside library no registry serves):
// tells whether MediaPlayer seeks accurately on this device. The answer is kept in the given
// preferences, so the test runs once.
package com.ringdroid;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SeekTest {

	private static final String PREF_SEEK_TEST_RESULT = "seek_test_result";
	private static final int SAMPLE_RATE = 8000;
	private static final int SECONDS = 3;
	private static final int TARGET_MS = 2000;

	public static boolean CanSeekAccurately(SharedPreferences prefs) {
		if (prefs.contains(PREF_SEEK_TEST_RESULT)) {
			return prefs.getBoolean(PREF_SEEK_TEST_RESULT, false);
		}
		boolean result = runTest();
		prefs.edit().putBoolean(PREF_SEEK_TEST_RESULT, result).commit();
		return result;
	}

	/** Seeks in a silent WAV file and checks that the player lands near the target. */
	private static boolean runTest() {
		File file = null;
		MediaPlayer player = null;
		try {
			file = File.createTempFile("seektest", ".wav");
			writeSilence(file);
			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.seekTo(TARGET_MS);
			long deadline = System.currentTimeMillis() + 1000;
			do {
				if (Math.abs(player.getCurrentPosition() - TARGET_MS) < 100) {
					return true;
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < deadline);
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (player != null) {
				player.release();
			}
			if (file != null) {
				file.delete();
			}
		}
	}

	private static void writeSilence(File file) throws IOException {
		int dataSize = SAMPLE_RATE * SECONDS * 2;
		byte[] wav = new byte[44 + dataSize];
		put(wav, 0, "RIFF");
		putInt(wav, 4, 36 + dataSize);
		put(wav, 8, "WAVE");
		put(wav, 12, "fmt ");
		putInt(wav, 16, 16);
		wav[20] = 1;
		wav[22] = 1;
		putInt(wav, 24, SAMPLE_RATE);
		putInt(wav, 28, SAMPLE_RATE * 2);
		wav[32] = 2;
		wav[34] = 16;
		put(wav, 36, "data");
		putInt(wav, 40, dataSize);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(wav);
		} finally {
			out.close();
		}
	}

	private static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
