/*
 * Reacts to RecordWaveView events for RecordFragment. Recording start and stop flip the fragment's
 * recording flag, make the record button clickable again after toggleRecording disabled it, and
 * swap its icon. Playback hides the record and edit buttons until it stops.
 */
package com.symerio.musicbox.ui;

import android.util.Log;
import android.view.View;

import com.symerio.musicbox.R;

import panda.android.libs.RecordWaveView;

final class RecordStateListener implements RecordWaveView.RecordListener {
    final RecordFragment owner;

    RecordStateListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRecordProgress(float time) {
        // "%f" uses Java's default six decimals in the default locale, so 3.5 seconds shows as
        // 3.500000.
        this.owner.timeView.setText(String.format("%f", time));
    }

    @Override
    public final void onRecordStart() {

        Log.d(RecordFragment.logTag, "onRecordStarted");
        this.owner.statusView.setText("正在录制");
        // Set here rather than in toggleRecording, so the flag reflects a start the view actually
        // reported.
        owner.recording = true;
        owner.recordButton.setClickable(true);
        owner.playButton.setVisibility(View.INVISIBLE);
        owner.saveButton.setVisibility(View.INVISIBLE);
        owner.recordButton.setImageResource(R.drawable.record_stop);
    }

    @Override
    public final void onRecordStop() {

        Log.d(RecordFragment.logTag, "onRecordStopped");
        this.owner.statusView.setText("录制完成");
        owner.recording = false;
        owner.recordButton.setClickable(true);
        Log.d(RecordFragment.logTag, "onRecordStopped, mViewRecord.isClickable() = " + this.owner.recordButton.isClickable());
        // Play and edit appear only once a take has finished.
        owner.playButton.setVisibility(View.VISIBLE);
        owner.saveButton.setVisibility(View.VISIBLE);
        owner.recordButton.setImageResource(R.drawable.record_start);
    }

    @Override
    public final void onPlayStart() {

        Log.d(RecordFragment.logTag, "onPlayStarted");
        // Invisible views take no clicks, so recording or editing cannot be started during
        // playback; onPlayStop restores both buttons.
        owner.saveButton.setVisibility(View.INVISIBLE);
        owner.recordButton.setVisibility(View.INVISIBLE);
        owner.playButton.setImageResource(R.drawable.player_pause2);
    }

    @Override
    public final void onPlayStop() {

        Log.d(RecordFragment.logTag, "onPlayStopped");
        owner.saveButton.setVisibility(View.VISIBLE);
        owner.recordButton.setVisibility(View.VISIBLE);
        owner.playButton.setImageResource(R.drawable.player_play2);
    }
}
