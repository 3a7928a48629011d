/*
 * Checks the update flow. At start, the version the server reports either opens an UpdateDialog or
 * stays silent, and the dialog's download button runs ApkDownloadTask. That task resumes a .tmp
 * file in the files directory, leaves an .apk in its place and starts an install intent. One test
 * serves a whole file from a local HttpServer to show how the task behaves when the response
 * ignores the resume point. The latest version code is kept in MusicServer between tests, so it is
 * reset after each one.
 */
package com.symerio.musicbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.symerio.musicbox.controller.logic.update.ApkDownloadTask;
import com.symerio.musicbox.controller.logic.update.DownloadInfo;
import com.symerio.musicbox.controller.logic.update.DownloadListener;
import com.symerio.musicbox.controller.logic.update.UpdateDialog;
import com.symerio.musicbox.controller.util.ToastUtil;
import com.symerio.musicbox.server.MusicServer;
import com.symerio.musicbox.ui.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check at start and from the "me" tab against the server replacement, the APK
 * download resumed from a partial file, and toasts from a background thread.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The test reads this URL directly to learn the bytes the download will deliver.
	 */
	private static final String APK_URL = "http://logic.musicapp.example/apk/musicbox-2.0.apk";

	@After
	public void restoreServerVersion() {
		// Puts back the default version code; the test that sets 1 sees no offer, and later tests
		// must see one.
		MusicServer.setLatestVersionCode(0);
	}

	@Test
	public void offeredUpdateIsDownloadedResumingThePartialFileThenInstalled() throws Exception {
		MainActivity activity = AppHost.start().get();
		// The check runs in the background after start, so the test waits for the dialog to
		// appear.
		AppHost.until(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("新版本2.0：\n1. 新增蒙古排行\n2. 修复已知问题",
				((TextView) dialog.findViewById(R.id.dialog_update_description)).getText().toString());

		// no external storage here: the APK goes to the files directory, whose data partition's
		// space the host tells
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);
		byte[] apk;
		try (InputStream in = new URL(APK_URL).openStream()) {
			apk = in.readAllBytes();
		}
		// A 1000-byte prefix filled with 7s, which differs from the served bytes, so the result
		// shows it was kept.
		byte[] partial = new byte[1000];
		Arrays.fill(partial, (byte) 7);
		// The partial file is named from the package and version with .tmp, which is the name the
		// task resumes from.
		File tmp = new File(activity.getFilesDir(), "com.symerio.musicbox2.0.tmp");
		Files.write(tmp.toPath(), partial);

		dialog.findViewById(R.id.dialog_update_download).performClick();
		// The install intent appears only after the download has finished.
		AppHost.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

		File apkFile = new File(activity.getFilesDir(), "com.symerio.musicbox2.0.apk");
		assertFalse(tmp.exists());
		byte[] expected = apk.clone();
		// The task keeps the 1000 bytes already on disk and appends the rest from offset 1000. The
		// expected file is therefore the served APK with its first 1000 bytes replaced by 7s.
		System.arraycopy(partial, 0, expected, 0, partial.length);
		assertArrayEquals(expected, Files.readAllBytes(apkFile.toPath()));
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.dialog_update_progress_text)).getText().toString());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the finished .apk in the files directory.
		assertEquals(apkFile.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void aWholeFileSentWithoutLengthReplacesThePartialOne() throws Exception {
		MainActivity activity = AppHost.start().get();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);
		byte[] apk = new byte[30000];
		new Random(1).nextBytes(apk);
		// answers every request with the whole file, chunked (no length), whatever its Range
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length, and
			// every request gets status 200 whatever its Range.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			File tmp = new File(activity.getFilesDir(), "com.symerio.musicbox3.0.tmp");
			// 1000 stale zero bytes that a whole-file answer must replace rather than extend.
			Files.write(tmp.toPath(), new byte[1000]);
			DownloadInfo info = new DownloadInfo();
			info.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/musicbox-3.0.apk";
			info.packageName = "com.symerio.musicbox";
			info.versionName = "3.0";
			String[] completed = new String[1];
			// Only onCompleted matters here; the test waits for the path it receives.
			new ApkDownloadTask(activity, info, "MusicBox", new DownloadListener() {
				public void onStarted() {
				}

				public void onProgress(int percentage) {
				}

				public void onCompleted(String path) {
					completed[0] = path;
				}

				public void onCancelled() {
				}

				public void onNetworkError() {
				}

				public void onSpaceFull() {
				}
			}).execute();
			AppHost.until(() -> completed[0] != null);
			// The result equals the 30000 served bytes exactly, so the stale prefix was dropped.
			assertArrayEquals(apk, Files.readAllBytes(new File(completed[0]).toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void noUpdateIsSilentAtStartAndSaysLatestVersionFromTheMeTab() {
		// With the server's latest code set to 1, the app is already up to date.
		MusicServer.setLatestVersionCode(1);
		MainActivity activity = AppHost.start().get();
		// At start, the up-to-date answer shows neither a toast nor a dialog.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(updateDialog());

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		// Settling lets the "me" tab (index 2) lay out before its button is looked up.
		AppHost.settle();
		activity.findViewById(R.id.personal_check_update).performClick();
		// The manual check also runs in the background, so the test waits for its toast.
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
	}

	private static Dialog updateDialog() {
		// Searches every shown dialog, not only the latest, so another dialog shown later cannot
		// hide the update dialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof UpdateDialog) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void toastUtilShowsFromABackgroundThread() throws Exception {
		AppHost.start();
		// Shows the toast off the main thread; it reaches ShadowToast only once the main looper
		// runs the posted work.
		Thread worker = new Thread(() -> ToastUtil.showTips("来自后台线程"));
		worker.start();
		worker.join();
		// Runs the work the worker posted to the main looper, which shows the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("来自后台线程", ShadowToast.getTextOfLatestToast());
	}
}
