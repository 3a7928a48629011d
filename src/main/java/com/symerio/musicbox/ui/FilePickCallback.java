package com.symerio.musicbox.ui;

import android.os.Bundle;

final class FilePickCallback implements OnStateRestoredListener {
    final UploadFragment owner;

    FilePickCallback(UploadFragment owner) {
        this.owner = owner;
    }

    /**
     * Dismiss the picker before applying "path". A missing key gives null, which setSelectedPath
     * ignores.
     */
    @Override
    public final void onStateRestored(Bundle state) {

        owner.filePickerDialog.dismiss();
        String path = state.getString("path");
        owner.setSelectedPath(path);
    }
}
