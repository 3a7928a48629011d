package com.symerio.musicbox.ui;

import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.logic.repository.cache.MusicFileUploader;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * The task holds the uploader's stream and connection only while a write is in progress.
 */
final class DiyRingUploadListener
    implements MusicFileUploader.UploadListener {

    final SongMenuPopup.SetDiyRingTask task;

    DiyRingUploadListener(SongMenuPopup.SetDiyRingTask task) {
	this.task = task;
    }

    @Override
    public final void beforeWrite(DataOutputStream physicalFos, HttpURLConnection conn) {
	task.outputStream = physicalFos;
	task.connection = conn;
    }

    @Override
    public final void afterWrite() {
	Logger.debug(SongMenuPopup.TAG, "onEndUpload");
	// Both are cleared once writing ends, so the task no longer sees them.
	task.outputStream = null;
	task.connection = null;
    }
}
