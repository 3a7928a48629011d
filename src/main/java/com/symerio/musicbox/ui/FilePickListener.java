package com.symerio.musicbox.ui;

import android.os.Bundle;

public interface FilePickListener {
    /**
     * Called with a bundle that holds the picked file's path under "path".
     */
    void onFilePicked(Bundle result);
}
