/*
 * Sets up playback of the editor's audio file in the background. It first runs the seek-accuracy
 * test and stores the result on the editor, then creates a MediaPlayer on the music stream and
 * prepares it synchronously. Only a successfully prepared player is assigned to owner.player. On
 * IOException the player is released and a PrepareErrorTask is posted to the editor's handler.
 */
package com.symerio.musicbox.ui;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ringdroid.SeekTest;

import java.io.IOException;

/**
 * 加载播放器线程
 * 
 */
final class PlayerPrepareThread extends Thread {
	final RingtoneEditor owner;
	private final SharedPreferences preferences;

	PlayerPrepareThread(RingtoneEditor ringtoneEditor, SharedPreferences prefs) {
		this.owner = ringtoneEditor;
		this.preferences = prefs;
	}

	@Override
	public final void run() {
		owner.seekTestPassed = SeekTest.CanSeekAccurately(preferences);
		System.out.println("Seek test done, creating media player.");
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(owner.audioFile.getAbsolutePath());
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() blocks until the file is ready, which is why this runs on its own thread.
			player.prepare();
			owner.player = player;
		} catch (final IOException e) {
			player.release();
			PrepareErrorTask task = new PrepareErrorTask(this, e);
			owner.handler.post(task);
		}
	}
}
