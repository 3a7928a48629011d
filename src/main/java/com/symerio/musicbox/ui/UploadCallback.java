/*
 * Connects the music uploader to the editor's UploadTask. Just before writing, the uploader hands
 * over its output stream and connection, which are stored on the task. After writing, both are
 * cleared to null, so the task holds them only while the upload body is being written.
 */
package com.symerio.musicbox.ui;

import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.logic.repository.cache.MusicFileUploader;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * 音乐上传回调
 * 
 */
final class UploadCallback implements MusicFileUploader.UploadListener {

	final RingtoneEditor.UploadTask owner;

	UploadCallback(RingtoneEditor.UploadTask uploadTask) {
		this.owner = uploadTask;
	}

	@Override
	public final void beforeWrite(DataOutputStream dataOutputStream, HttpURLConnection httpURLConnection) {
		owner.uploadStream = dataOutputStream;
		owner.uploadConnection = httpURLConnection;
	}

	@Override
	public final void afterWrite() {
		Logger.d(RingtoneEditor.TAG, "onEndUpload");
		owner.uploadStream = null;
		owner.uploadConnection = null;
	}
}
