package com.symerio.musicbox.ui;

import com.symerio.musicbox.controller.logic.repository.cache.MusicFileUploader;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * Hands the uploader's stream and connection to the task during a write, so onCancelRequested can
 * close them. afterWrite clears both again.
 */
final class UploadStreamListener implements MusicFileUploader.UploadListener {
    final UploadFragment.UploadTask task;

    UploadStreamListener(UploadFragment.UploadTask uploadTask) {
        this.task = uploadTask;
    }

    @Override
    public final void beforeWrite(DataOutputStream outputStream, HttpURLConnection connection) {
        this.task.outputStream = outputStream;
        this.task.connection = connection;
    }

    @Override
    public final void afterWrite() {
        this.task.outputStream = null;
        this.task.connection = null;
    }
}
