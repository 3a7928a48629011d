/*
 * Receives the file picker's result Bundle, closes the owner's dialog, then hands its "path"
 * string to UploadFragment.setSelectedPath, which skips paths with no existing file.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;

final class FilePickCallback implements FilePickListener {
    final UploadFragment owner;

    FilePickCallback(UploadFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFilePicked(Bundle result) {

        owner.filePickerDialog.dismiss();
        String path = result.getString("path");
        owner.setSelectedPath(path);
    }
}
