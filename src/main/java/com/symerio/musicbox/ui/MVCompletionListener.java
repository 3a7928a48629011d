/*
 * Logs each MediaPlayer completion under the VideoView tag and takes no other action.
 */
package com.symerio.musicbox.ui;

import android.media.MediaPlayer;

import com.symerio.musicbox.controller.util.Logger;

final class MVCompletionListener implements MediaPlayer.OnCompletionListener {
	final MVActivity owner;

	MVCompletionListener(MVActivity mVActivity) {
		this.owner = mVActivity;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		Logger.log("VideoView", "completed");
	}
}
