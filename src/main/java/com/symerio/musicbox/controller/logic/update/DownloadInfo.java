package com.symerio.musicbox.controller.logic.update;

/**
 * The offered app version, as the update-check parser fills it, and where its APK is downloaded.
 */
public class DownloadInfo {
	public int versionCode;
	public String versionName;
	public String summary;
	public String updateUrl;
	public String packageName;
	public String downloadDir;
}
