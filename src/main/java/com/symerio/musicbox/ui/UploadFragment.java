/*
 * Upload form for an original song. The user picks an audio file through a lazily built
 * file-picker dialog or brings one back from RecordFragment, fills in the song name and singer,
 * and uploads. Each click first copies the form into member strings, which
 * UploadTask.doInBackground reads when it sends the file. Picked or recorded paths go through
 * setSelectedPath, which fills the path and a default song name only for files that exist.
 * UploadStreamListener lends the task the live stream and connection so a cancel can close them
 * mid-write.
 */
package com.symerio.musicbox.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.ui.service.SessionManager;
import panda.android.libs.AppUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 原创上传 fragment
 */
public class UploadFragment extends BaseFragment {

    private static final String logTag = UploadFragment.class.getSimpleName();

    public static Fragment newInstance() {

        return withTitle("原   创",
                new UploadFragment());
    }


    @Override
    public final int[] getClickableIds() {
        return new int[]{
                R.id.buttonLocalBrowse,
                R.id.editPath,
                R.id.buttonLocalRecord,
                R.id.buttonUpload,
                R.id.buttonCloseUploadPanel
        };
    }

    private TextView fileNameView;
    private EditText songNameEdit;
    private EditText singerEdit;
    private EditText remarkEdit;

    /**
     * Built on the first browse click and then reused; FilePickCallback dismisses it after a pick.
     */
    Dialog filePickerDialog;

    /**
     * Snapshots of the form taken at the start of every onClick; the background upload reads
     * these, not the views.
     */
    private String filePath = "";
    private String songName = "";
    private String singer = "";
    private String remark = "";


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_upload;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        fileNameView = (TextView) view.findViewById(R.id.editPath);
        songNameEdit = (EditText) view.findViewById(R.id.editTextSongName);
        singerEdit = (EditText) view.findViewById(R.id.editTextSinger);
        remarkEdit = (EditText) view.findViewById(R.id.editTextRemark);
        return view;
    }


    @Override
    public void onClick(View view) {

        // Copied before the switch, so an upload started below sends the text shown at the moment
        // of the tap.
        filePath = fileNameView.getText().toString();
        songName = songNameEdit.getText().toString();
        singer = singerEdit.getText().toString();
        remark = remarkEdit.getText().toString();

        switch (view.getId()) {

            case R.id.buttonLocalBrowse:
            case R.id.editPath:
                if (filePickerDialog == null) {

                    // Icon map handed to FilePickerDialogs.createDialog together with the title
                    // and the callback that receives the picked path.
                    final Map<String, Integer> imageMap = new HashMap<String, Integer>();
                    imageMap.put("/mnt/sdcard", R.drawable.document_icon);
                    imageMap.put("..", R.drawable.horizontal_arrow);
                    imageMap.put(".", R.drawable.back_arrow);
                    imageMap.put("mp3", R.drawable.fillter_icon_play);
                    imageMap.put("wav", R.drawable.fillter_icon_play);
                    imageMap.put("", R.drawable.document_icon);

                    final FilePickCallback listener = new FilePickCallback(this);

                    filePickerDialog = FilePickerDialogs.createDialog(getActivity(), "选择音频文件", listener, imageMap);
                }

                // If createDialog returned null, this click shows nothing and the next click tries
                // to build the dialog again.
                if (filePickerDialog != null) {
                    filePickerDialog.show();
                }
                return;
            case R.id.buttonLocalRecord:
                // Recording requires a login. Any current playback in the bound service is stopped
                // first, and a RemoteException is only printed.
                if (SessionManager.isLoggedIn(getActivity())) {

                    try {
                        SessionManager.service.stopPlayback();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    HomeFragment.showInBottomSlot(getActivity(), RecordFragment.newInstance());
                    // Unlike the other cases, this break lets super.onClick run after the record
                    // screen opens; when logged out, the case returns instead.
                    break;
                }
                return;

            case R.id.buttonUpload:
                // The upload starts only when the user is logged in and the form passes
                // validateInput.
                if (SessionManager.isLoggedIn(getActivity())) {

                    if (validateInput()) {
                        new UploadTask().execute();

                    }
                }
                return;

            case R.id.buttonCloseUploadPanel:
                getFragmentManager().popBackStack();
                return;

        }
        super.onClick(view);
    }

    /**
     * Checks the path, song name and singer in that order and toasts the first one that is empty;
     * the remark is optional. Example: a chosen file with an empty song name shows the song-name
     * toast and returns false without checking the singer.
     */
    protected final boolean validateInput() {

        boolean ok = false;
        String filePath = fileNameView.getText().toString();
        String songName = songNameEdit.getText().toString();
        String singerName = singerEdit.getText().toString();

        if (StringUtils.isEmpty(filePath)) {
            AppUtils.showToast(getActivity(), "请选择文件或录音");

        } else if (StringUtils.isEmpty(songName)) {
            AppUtils.showToast(getActivity(), "请填写歌曲名");

        } else if (StringUtils.isEmpty(singerName)) {
            AppUtils.showToast(getActivity(), "请填写歌手名");

        } else {
            ok = true;
        }

        return ok;
    }

    /**
     * Background upload, a ProgressTask given the activity and the 上传中 label. UploadStreamListener
     * fills outputStream and connection only while bytes are being written.
     */
    class UploadTask extends ProgressTask {

        private final String logTag = UploadTask.class.getSimpleName();
        DataOutputStream outputStream;
        HttpURLConnection connection;

        public UploadTask() {

            super(UploadFragment.this.getActivity(), "上传中");
        }

        @Override
        protected Object doInBackground(Object... params) {

            // filePath, songName and singer are the snapshots from the click that started this
            // task; the current user comes from SessionManager.
            File file = new File(filePath);
            return SongRepository.uploadOriginalSong(UploadFragment.this.getActivity(),
                    file, songName, singer, SessionManager.getCurrentUser(), new UploadStreamListener(this));
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // A null result shows no toast; otherwise the response's message is shown.
            if (result != null) {
                BaseResponse response = (BaseResponse) result;
                AppUtils.showToast(UploadFragment.this.getActivity(), response.getMessage());
            }
        }

        @Override
        protected final void onCancelRequested() {

            Logger.info(logTag, "stop uploading " + filePath);
            // Each handle is null outside a write, because UploadStreamListener sets them only
            // between beforeWrite and afterWrite. A cancel before or after the write therefore
            // does nothing here.
            if (outputStream != null) {
                try {
                    outputStream.close();

                } catch (IOException e) {
                    // A failed close is only logged; the field is still cleared and the connection
                    // is still disconnected.
                    Logger.error(e);
                }
                outputStream = null;
            }

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

    }

    /**
     * The same lazy build-and-show as the browse case in onClick.
     */
    private void showFilePicker() {

        if (filePickerDialog == null) {

            final Map<String, Integer> imageMap = new HashMap<String, Integer>();
            imageMap.put("/mnt/sdcard", R.drawable.document_icon);
            imageMap.put("..", R.drawable.horizontal_arrow);
            imageMap.put(".", R.drawable.back_arrow);
            imageMap.put("mp3", R.drawable.fillter_icon_play);
            imageMap.put("wav", R.drawable.fillter_icon_play);
            imageMap.put("", R.drawable.document_icon);

            final FilePickCallback listener = new FilePickCallback(this);

            filePickerDialog = FilePickerDialogs.createDialog(getActivity(), "选择音频文件", listener, imageMap);
        }

        if (filePickerDialog != null) {
            filePickerDialog.show();
        }
    }

    @Override
    public void onFragmentResume() {

        Logger.debug(logTag, "onFragmentResume");
        super.onFragmentResume();

        // Takes a path saved by RecordFragment and clears it, so a finished recording fills the
        // form once and later resumes leave the form alone.
        this.setSelectedPath(RecordFragment.getSelectedPath());
        RecordFragment.setSelectedPath(null);

    }

    void setSelectedPath(String path) {

        // Missing files and null paths change nothing. An existing file fills the path field and
        // puts StringUtils.getFileBaseName(path) into the song name, overwriting whatever was
        // typed.
        if (isFileExists(path)) {
            fileNameView.setText(path);
            songNameEdit.setText(StringUtils.getFileBaseName(path));

        }
    }

    private static boolean isFileExists(String path) {

        // A null path returns false before any File is built.
        return path != null && new File(path).exists();
    }

    /**
     * These return the views bound in onCreateView, or null before it has run.
     */
    public final TextView getFileNameView() {
        return fileNameView;
    }

    private void setFileNameView(TextView fileNameView) {
        this.fileNameView = fileNameView;
    }

    public final EditText getSongNameView() {
        return songNameEdit;
    }

    private void setSongNameEdit(EditText songNameEdit) {
        this.songNameEdit = songNameEdit;
    }

    public final EditText getSingerView() {
        return singerEdit;
    }

    private void setSingerEdit(EditText singerEdit) {
        this.singerEdit = singerEdit;
    }

}
