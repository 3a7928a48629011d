/*
 * Zooms the waveform in, then copies its new start, end, maximum position and offset back into the
 * editor and sets offsetGoal equal to the offset. It then runs the static zoom hook and redraws.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	final RingtoneEditor owner;

	ZoomInClickListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void onClick(View v) {
		owner.waveformView.zoomIn();
		owner.startPos = owner.waveformView.getStart();
		owner.endPos = owner.waveformView.getEnd();
		owner.maxPos = owner.waveformView.getMaxPos();
		owner.offset = owner.waveformView.getOffset();
		owner.offsetGoal = owner.offset;
		RingtoneEditor.onZoomChanged();
		owner.updateDisplay();
	}
}
