/*
 * Progress callback for sound-file loading that ignores the reported fraction and always returns
 * true, so loading never stops early.
 */
package com.symerio.musicbox.ui;

import com.ringdroid.soundfile.CheapSoundFile;

final class AlwaysContinueListener implements CheapSoundFile.ProgressListener {
	final RingtoneEditor owner;

	AlwaysContinueListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final boolean reportProgress(double fractionComplete) {
		return true;
	}
}
