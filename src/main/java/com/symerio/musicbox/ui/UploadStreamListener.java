package com.symerio.musicbox.ui;

import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.logic.repository.cache.MusicFileUploader;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * Hands the uploader's stream and connection to the task during a write, so onCancelRequested can
 * close them. afterWrite clears both again. The task is the upload page's, or the song menu's
 * DIY-ring upload.
 */
final class UploadStreamListener implements MusicFileUploader.UploadListener {
    final UploadFragment.UploadTask task;
    final SongMenuPopup.SetDiyRingTask diyRingTask;

    UploadStreamListener(UploadFragment.UploadTask uploadTask) {
        this.task = uploadTask;
        this.diyRingTask = null;
    }

    UploadStreamListener(SongMenuPopup.SetDiyRingTask task) {
        this.task = null;
        this.diyRingTask = task;
    }

    @Override
    public final void beforeWrite(DataOutputStream outputStream, HttpURLConnection connection) {
        if (this.task != null) {
            this.task.outputStream = outputStream;
            this.task.connection = connection;
        } else {
            this.diyRingTask.outputStream = outputStream;
            this.diyRingTask.connection = connection;
        }
    }

    @Override
    public final void afterWrite() {
        if (this.task != null) {
            this.task.outputStream = null;
            this.task.connection = null;
        } else {
            Logger.debug(SongMenuPopup.TAG, "onEndUpload");
            this.diyRingTask.outputStream = null;
            this.diyRingTask.connection = null;
        }
    }
}
