/*
 * Loads the editor's audio file in the background. CheapSoundFile.create parses the file, reports
 * progress to the given listener, and stores the result in owner.soundFile. The progress dialog is
 * dismissed on every path. A null result posts a LoadMessageTask naming the extension, an
 * exception posts a LoadErrorTask, and success posts a FinishLoadTask unless keepLoading has been
 * cleared. In that case onLoadCancelled runs directly on this thread.
 */
package com.symerio.musicbox.ui;

import com.ringdroid.soundfile.CheapSoundFile;
import com.symerio.musicbox.R;

/**
 * 加载音乐文件线程
 * 
 */
final class SoundFileLoadThread extends Thread {

	final RingtoneEditor owner;
	private final CheapSoundFile.ProgressListener progressListener;

	SoundFileLoadThread(RingtoneEditor ringtoneEditor, CheapSoundFile.ProgressListener loadListener) {
		this.owner = ringtoneEditor;
		this.progressListener = loadListener;
	}

	@Override
	public final void run() {
		try {
			owner.soundFile = CheapSoundFile.create(owner.audioFile.getAbsolutePath(),
					this.progressListener);
			if (owner.soundFile == null) {
				owner.progressDialog.dismiss();
				// For example, "Song.MP3" splits into ["song","mp3"], so the message ends with "
				// mp3". "a.b.wav" uses the last part, wav, and a name with no dot has only one
				// part and gets no_extension_error instead.
				String[] split = owner.audioFile.getName().toLowerCase()
						.split("\\.");
				String message;
				if (split.length < 2) {
					message = owner.getResources().getString(
							R.string.no_extension_error);
				} else {
					message = owner.getResources().getString(
							R.string.bad_extension_error) + " " + split[split.length - 1];
				}
				LoadMessageTask task = new LoadMessageTask(
						this, message);
				owner.handler.post(task);
				return;
			}
		} catch (final Exception e) {
			owner.progressDialog.dismiss();
			e.printStackTrace();
			LoadErrorTask task = new LoadErrorTask(this, e);
			owner.handler.post(task);
			return;
		}
		owner.progressDialog.dismiss();
		// keepLoading is read only after parsing finishes, so a cancel during the load takes
		// effect here.
		if (owner.keepLoading) {
			FinishLoadTask task = new FinishLoadTask(this);
			owner.handler.post(task);
		} else {
			owner.onLoadCancelled();
		}
	}

}
