/*
 * Forwards the media player's end-of-playback event to the ringtone editor. The method is
 * synchronized on this listener, so completion calls run one at a time.
 */
package com.symerio.musicbox.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final RingtoneEditor owner;

	PlaybackCompletionListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final synchronized void onCompletion(MediaPlayer player) {
		owner.handlePlaybackCompletion();
	}
}
