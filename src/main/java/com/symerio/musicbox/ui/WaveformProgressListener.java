/*
 * Progress callback for sound-file loading. It moves the editor's progress dialog only when more
 * than 100 ms have passed since the last move, and keeps loading only while the editor's
 * keepLoading is true.
 */
package com.symerio.musicbox.ui;

import com.ringdroid.soundfile.CheapSoundFile;

final class WaveformProgressListener implements CheapSoundFile.ProgressListener {
	final RingtoneEditor owner;

	WaveformProgressListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final boolean reportProgress(double fractionComplete) {
		long now = System.currentTimeMillis();
		if (now - owner.lastProgressUpdateTime > 100L) {
			// Example: a maximum of 100 and a fraction of 0.42 set the progress to 42.
			owner.progressDialog.setProgress((int) (owner.progressDialog.getMax() * fractionComplete));
			owner.lastProgressUpdateTime = now;
		}
		return owner.keepLoading;
	}
}
