/*
 * Click handler that makes the ringtone editor play from the current start marker position.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class SeekClickListener implements View.OnClickListener {
	final RingtoneEditor owner;

	SeekClickListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void onClick(View v) {
		owner.playFrom(owner.startPos);
	}
}
