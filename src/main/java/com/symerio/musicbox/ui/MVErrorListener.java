/*
 * Logs MediaPlayer errors, with their what and extra codes, under the VideoView tag.
 */
package com.symerio.musicbox.ui;

import android.media.MediaPlayer;

import com.symerio.musicbox.controller.util.Logger;

final class MVErrorListener implements MediaPlayer.OnErrorListener {
	final MVActivity owner;

	MVErrorListener(MVActivity mVActivity) {
		this.owner = mVActivity;
	}

	@Override
	public final boolean onError(MediaPlayer player,
			int what, int extra) {
		String str = String.format("error (what = %d, extra = %d)",
				what, extra);
		Logger.log("VideoView", str);
		// Returning false marks the error as unhandled, so MediaPlayer then calls its completion
		// listener if one is set.
		return false;
	}
}
