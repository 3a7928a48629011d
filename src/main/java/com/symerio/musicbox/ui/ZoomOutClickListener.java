/*
 * Zooms the waveform out, then copies its new start, end, maximum position and offset back into
 * the editor and sets offsetGoal equal to the offset. The static zoom hook and a redraw follow, in
 * that order.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
   final RingtoneEditor owner;

   ZoomOutClickListener(RingtoneEditor ringtoneEditor) {
      owner = ringtoneEditor;
   }

   @Override
   public final void onClick(View v) {
      owner.waveformView.zoomOut();
      owner.startPos = owner.waveformView.getStart();
      owner.endPos = owner.waveformView.getEnd();
      owner.maxPos = owner.waveformView.getMaxPos();
      owner.offset = owner.waveformView.getOffset();
      owner.offsetGoal = owner.offset;
      RingtoneEditor.onZoomChanged();
      owner.updateDisplay();
   }
}
