/*
 * Recording screen. The record button starts or stops capture in a RecordWaveView, and that view's
 * callbacks, handled by RecordStateListener, update the recording flag, labels and buttons. Once a
 * take exists, play and edit become available. Edit pops this screen and opens RingtoneEditor in
 * the bottom slot with the recorded path. Save keeps the path in a static field that
 * UploadFragment reads and clears when it resumes.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.musicbox.R;

import panda.android.libs.RecordWaveView;

/**
 * 录音 fragment
 */
public class RecordFragment extends BaseFragment {

    protected static final String logTag = RecordFragment.class.getSimpleName();

    public static Fragment newInstance() {
        return withTitle("录      音",
                new RecordFragment());

    }


    /** 记录 当前录音状态*/
    boolean recording;
    /** 录音进度条 */
    private RecordWaveView recordWaveView;

    /** 控制 播放 */
    ImageView recordButton;
    ImageView playButton;
    ImageView saveButton;

    /** 导航栏 时间进度 */
    TextView timeView;
    /** 导航栏 录制完成标题 */
    TextView statusView;


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    public final int[] getOptionIds() {
        return null;
    }

    @Override
    public final CharSequence[] getOptionNames() {
        return null;
    }

    @Override
    public final int[] getClickableIds() {
        return new int[]{
                R.id.textRecordTime,
                R.id.viewRecordWave,

                R.id.buttonRecord,
                R.id.buttonLocalPlay,
                R.id.buttonEditRecording,
                R.id.buttonRecordCancel,
                R.id.buttonSaveLocalRecord,

                R.id.buttonCloseLocalPanel
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        statusView = (TextView) view.findViewById(R.id.titleView);

        recordWaveView = (RecordWaveView) view.findViewById(R.id.viewRecordWave);
        recordButton = (ImageView) view.findViewById(R.id.buttonRecord);
        playButton = (ImageView) view.findViewById(R.id.buttonLocalPlay);
        saveButton = (ImageView) view.findViewById(R.id.buttonEditRecording);
        timeView = (TextView) view.findViewById(R.id.textRecordTime);

        recording = false;
        // Play and edit stay hidden until a take exists; RecordStateListener.onRecordStop shows
        // them.
        playButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);

        // RecordStateListener writes to the views and the recording flag above, and they are all
        // bound by this point.
        recordWaveView.setListener(new RecordStateListener(this));
        return view;
    }

    /**
     * 切换、保存录音操作
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Taps on the time label and the wave view are consumed here, so they never reach
            // BaseFragment.onClick.
            case R.id.textRecordTime:
            case R.id.viewRecordWave:
                return;


            case R.id.buttonRecord:
                toggleRecording();
                return;

            case R.id.buttonLocalPlay:
                this.startPlayback();
                return;

            case R.id.buttonEditRecording:
                final String selectedPath = recordWaveView.getRecordedPath();
                // A null path means nothing has been recorded, so the screen stays open.
                if (selectedPath != null) {
                    getFragmentManager().popBackStack();
                    HomeFragment.showInBottomSlot(getActivity(), RingtoneEditor.newInstance(selectedPath));
                }
                return;

            case R.id.buttonRecordCancel:
                getFragmentManager().popBackStack();
                return;

            case R.id.buttonSaveLocalRecord:

                // Stores the path in the static field that UploadFragment.onFragmentResume picks
                // up after this screen pops; a null path leaves the screen open.
                RecordFragment.selectedPath = recordWaveView.getRecordedPath();
                if (RecordFragment.selectedPath != null) {
                    getFragmentManager().popBackStack();
                }
                return;
        }

        super.onClick(view);
    }

    /** 开始播放*/
    private void startPlayback() {
        // Playback start and stop are reported back through onPlayStart and onPlayStop, which swap
        // the icons and hide or show the other buttons.
        this.playButton.setClickable(false);
        recordWaveView.togglePlayback();

        this.playButton.setClickable(true);
    }

    /**
     * 切换录音状态
     */
    private synchronized void toggleRecording() {

        // The record button stays unclickable until RecordStateListener reports a start or a stop.
        // The recording flag also changes only in those callbacks, so the branch below follows the
        // last state the wave view confirmed.
        Log.d(logTag, "record, mRecording = " + this.recording);
        recordButton.setClickable(false);
        if (recording) {
            recordWaveView.stopRecording();

        } else {
            statusView.setText("麦克风准备中");
            recordWaveView.startRecording();
        }
    }

    @Override
    public void onDestroy() {

        recordWaveView.release();
        super.onDestroy();
    }


    /**
     * Static, so the path outlives this fragment and is shared with UploadFragment, which reads it
     * and then sets it back to null.
     */
    private static String selectedPath;


    public static String getSelectedPath() {

        return selectedPath;

    }

    public static void setSelectedPath(String selectedPath) {

        RecordFragment.selectedPath = selectedPath;
    }
}
