/*
 * Callbacks through which ApkDownloadTask reports the start, percentage, result and failures of an
 * APK download.
 */
package com.symerio.musicbox.controller.logic.update;

public interface DownloadListener {
	
	public void onStarted();
	
	public void onProgress(int percentage);

	public void onCompleted(String path);

	public void onCancelled();
	
	public void onNetworkError();

	public void onSpaceFull();
	
}
