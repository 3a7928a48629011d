/*
 * Downloads an update APK on a background thread into a temporary file, resumes from a partial
 * file left by an earlier run, and renames it to the final APK name once the stream ends.
 * doDownload picks the directory, then tries connect and downloadFile up to MAX_RETRY_COUNT times
 * and returns a STATUS_ code, which onPostExecute turns into a DownloadListener call on the UI
 * thread. The fields resumePosition, savedPosition and contentLength carry byte offsets between
 * connect, downloadFile and the retry loop. onStarted, onProgress and onCancelled are called from
 * the background thread.
 */
package com.symerio.musicbox.controller.logic.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;

import com.symerio.musicbox.controller.network.http.HttpRequester;
import com.symerio.musicbox.controller.util.AppInfo;
import com.symerio.musicbox.controller.util.Logger;

public class ApkDownloadTask extends AsyncTask {
	private static final String TAG = ApkDownloadTask.class.getSimpleName();

	public static final int STATUS_DOWNLOADING = 1;

	public static final int STATUS_COMPLETED = 0;

	public static final int STATUS_ILLEGAL_STATE = 2;

	public static final int STATUS_NETWORK_ERROR = 3;

	public static final int STATUS_SPACE_FULL = 4;

	public static final int STATUS_UNKNOWN_HOST = 5;

	public static final int STATUS_CANCELLED = 6;

	/**
	 * Last percentage reported, from 0 to 80 during the transfer.
	 */
	private int progress;
	/**
	 * Number of connect-and-download attempts doDownload makes before it gives up.
	 */
	public static int MAX_RETRY_COUNT = 3;
	/**
	 * Byte offset the current request starts at; when a download is resumed, this equals the temp
	 * file's length.
	 */
	private long resumePosition = 0;
	/**
	 * Bytes held in the temp file so far. It grows as chunks are written and becomes the new
	 * resumePosition after a failed attempt.
	 */
	private long savedPosition = 0;
	/**
	 * Body length of the current response, not of the whole file, so the full size is
	 * contentLength + resumePosition; it is -1 when the server does not send it.
	 */
	private long contentLength = 0;
	private HttpRequester httpManager;
	private HttpResponse response = null;
	private File apkFile = null;
	private File tmpFile = null;
	private DownloadInfo info;
	private Context context;
	private DownloadListener listener;
	private String subDir;

	public ApkDownloadTask(Context context, DownloadInfo info, String subDir,
			DownloadListener listener) {
		this.context = context;
		this.info = info;
		this.subDir = subDir;
		this.listener = listener;
		this.httpManager = HttpRequester.getInstance();
	}

	@SuppressWarnings("unused")
	private File getDownloadDir() {
		File dir;
		if (AppInfo.isExternalStorageReady()) {
			dir = new File(AppInfo.getStorageDir(), subDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = context.getFilesDir();
		}
		return dir;
	}

	protected Object doInBackground(Object... params) {
		return doDownload();
	}

	private Integer doDownload() {
		// With no URL this returns at once, before any file or listener call.
		if (info.updateUrl == null || info.updateUrl.trim().equals("")) {
			return STATUS_ILLEGAL_STATE;
		}
		// Both names join package and version name with no separator, so the next run finds a temp
		// file from the same version.
		String apkName = info.packageName + info.versionName + ".apk";
		String tmpName = info.packageName + info.versionName + ".tmp";

		// With external storage the files go under subDir in the app's storage dir. Otherwise they
		// go in the private files dir, which downloadFile reaches by opening the temp file by name
		// with openFileOutput.
		File dir;
		// 存储卡可用
		if (AppInfo.isExternalStorageReady()) {
			dir = new File(AppInfo.getStorageDir(), subDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = context.getFilesDir();
		}
		apkFile = new File(dir, apkName);
		tmpFile = new File(dir, tmpName);

		// A leftover temp file means an earlier run stopped part way, so the first request starts
		// at its length. For example, a 3000-byte temp file makes the request start at 3000.
		if (tmpFile.exists()) {
			this.resumePosition = this.tmpFile.length();
			this.contentLength = 0;
			this.savedPosition = this.resumePosition;
		}
		listener.onStarted();

		// Each pass checks for cancellation and for an existing APK first, so after downloadFile
		// renames the temp file, the next pass returns STATUS_COMPLETED without another request.
		for (int i = 0; i < MAX_RETRY_COUNT; i++) {
			if (this.isCancelled()) {
				Logger.log(TAG, "isCancelled()");
				break;
			}
			if (apkFile.exists()) {
				Logger.log(TAG, "DOWNLOAD_OK");
				return STATUS_COMPLETED;
			}

			try {

				Logger.log(TAG, "connectApk");
				// When connect returns false (cancelled, no response, or a status other than 200
				// or 206), nothing is read and the loop tries again.
				boolean success = connect(this.info.updateUrl, this.resumePosition);
				if (success) {
					Logger.log(TAG, "downloadFile");
					downloadFile();
				}
			} catch (IllegalStateException e) {
				Logger.log(TAG, "IllegalStateException");
				return STATUS_ILLEGAL_STATE;
			} catch (UnknownHostException e) {
				Logger.log(TAG, "UnknownHostException");
				return STATUS_NETWORK_ERROR;
			} catch (IOException e) {
				Logger.log(TAG, "IOException");
				// SpaceFullException extends IOException, so it is told apart here: a full disk
				// ends the run, while other I/O errors lead to another try.
				if (e instanceof SpaceFullException) {
					Logger.log(TAG, "SpaceFullException");
					return STATUS_SPACE_FULL;
				} else {
					// The next try resumes after the bytes already written. For example, a break
					// after 5000 bytes from offset 0 makes the next request start at 5000.
					this.resumePosition = this.savedPosition;
					this.contentLength = 0;
				}
			}
		}
		// A rename on the last pass has no later pass to see it, so the APK is checked once more.
		if (this.apkFile.exists()) {
			Logger.log(TAG, "apkFile.exists()");
			return STATUS_COMPLETED;
		} else if (this.isCancelled()) {
			return STATUS_CANCELLED;
		} else {
			Logger.log(TAG, "ERROR_NET");
			return STATUS_NETWORK_ERROR;
		}
	}

	/**
	 * Runs on the UI thread with doDownload's status. STATUS_ILLEGAL_STATE is reported as a
	 * network error, and other codes get no listener call. AsyncTask calls onCancelled instead of
	 * this once the task is cancelled.
	 */
	public void onPostExecute(Object result) {
		int status = (Integer) result;
		switch (status) {
		case STATUS_COMPLETED:
			Logger.log(TAG, "onDownloadCompleted");
			listener.onCompleted(apkFile.getAbsolutePath());
			break;

		case STATUS_ILLEGAL_STATE:
		case STATUS_NETWORK_ERROR:
			listener.onNetworkError();
			break;

		case STATUS_SPACE_FULL:
			listener.onSpaceFull();
			break;

		}
	}

	/**
	 * Sends the request from the given offset and returns true only for status 200 or 206;
	 * downloadFile reads the response kept in the response field.
	 */
	private boolean connect(String url, long resumePosition) {
		if (this.isCancelled()) {
			return false;
		}
		if (url == null) {
			return false;
		}

		boolean canDownload = false;
		this.response = requestResponse(url, resumePosition);
		if (this.response != null) {
			int responseStatus = this.response.getStatusLine().getStatusCode();
			if (responseStatus == 200 || responseStatus == 206) {
				canDownload = true;
			}
			// A 200 carries the whole file, so a partial temp file is started again.
			if (responseStatus == 200 && resumePosition > 0) {
				this.tmpFile.delete();
				this.resumePosition = 0;
				this.savedPosition = 0;
			}
		}
		return canDownload;
	}

	private HttpResponse requestResponse(String url, long startPosition) {
		return httpManager.getResponseFrom(url, startPosition);
	}

	/**
	 * Appends the response body to the temp file, reports progress per chunk, and renames the file
	 * to the APK at the end of the stream. It returns without renaming when the response has no
	 * entity or the task is cancelled.
	 */
	private void downloadFile() throws IllegalStateException, IOException {

		int count = 0;
		byte[] buffer = new byte[10240];
		OutputStream out = null;
		FileOutputStream fos = null;
		InputStream is = null;
		long availableBytes = 0;
		if (this.response.getEntity() != null) {
			try {

				// 存储卡可用
				if (AppInfo.isExternalStorageReady()) {
					// Append mode makes a resumed request's bytes follow those already on disk.
					fos = new FileOutputStream(this.tmpFile, true);
					availableBytes = getExternalAvailableBytes();
				} else {
					// Here tmpFile lies in getFilesDir, the folder openFileOutput writes to, so
					// the bare name reaches the same file.
					fos = context.openFileOutput(this.tmpFile.getName(),
							Context.MODE_WORLD_READABLE | Context.MODE_APPEND);
					availableBytes = getRootAvailableBytes();
				}
				this.contentLength = this.response.getEntity()
						.getContentLength();
				// Only the bytes still to come are checked against free space; an unknown length
				// of -1 never throws.
				if (this.contentLength > availableBytes) {
					throw new SpaceFullException("Space Full!!");
				}
				is = this.response.getEntity().getContent();

				out = new BufferedOutputStream(fos);
				// The loop ends at the end of the stream, on cancellation, or when more bytes
				// arrive than expected; only cancellation skips the rename.
				while (true) {
					if ((count = is.read(buffer)) != -1) {
						if (isCancelled()) {
							Logger.log(TAG, "isCancelled()");
						} else {
							out.write(buffer, 0, count);
							this.savedPosition += count;
							// A length of -1 is unknown: the download then runs to the end of the stream.
							if (this.contentLength < 0 || this.savedPosition <= this.contentLength
									+ this.resumePosition) {
								if (this.contentLength >= 0) {
									// the download itself fills up to 80 percent
									this.progress = (int) (this.savedPosition * 80.0D / (this.contentLength + this.resumePosition));
									listener.onProgress(this.progress);
									publishProgress(progress);
								}
								// Flushing each chunk keeps the temp file's length in step with
								// savedPosition, which a later resume reads as its start offset.
								out.flush();
								fos.flush();
								continue;
							}
							Logger.log(TAG,"downloadSize > contentLength + mStartPosition");
						}
					}
					if (isCancelled()) {
						listener.onCancelled();
						return;
					}

					Logger.log(TAG,"renameTo " + this.apkFile);
					// The renamed APK is what doDownload checks to decide the download succeeded.
					this.tmpFile.renameTo(this.apkFile);
					return;
				}
			} finally {
				if (out != null) {
					out.flush();
					out.close();
					fos.flush();
					fos.close();
				} else if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			}

		}
	}

	@SuppressWarnings("deprecation")
	private static long getExternalAvailableBytes() {
		long availableBytes = 0;
		StatFs statfs;
		boolean storageExist;
		// 表示Environment.MEDIA_MOUNTED表示sdcard可被读取，并且可以对它进行读写操作
		storageExist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (storageExist) {
			File sdfile = Environment.getExternalStorageDirectory();
			statfs = new StatFs(sdfile.getPath());
			long bSize = statfs.getBlockSize();
			availableBytes = statfs.getAvailableBlocks() * bSize;

		}
		return availableBytes;
	}

	@SuppressWarnings("deprecation")
	private static long getRootAvailableBytes() {
		long availableBytes = 0;
		StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
		long bSize = statfs.getBlockSize();
		availableBytes = statfs.getAvailableBlocks() * bSize;
		return availableBytes;
	}

	/**
	 * Thrown by downloadFile when the response is larger than the free space; doDownload maps it
	 * to STATUS_SPACE_FULL.
	 */
	public final class SpaceFullException extends IOException {
		private static final long serialVersionUID = 1L;

		public SpaceFullException(String message) {
			super(message);
		}
	}
}
