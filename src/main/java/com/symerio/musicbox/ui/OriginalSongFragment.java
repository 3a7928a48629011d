/*
 * Titled list page for the user's original songs. Each resume builds a fresh SongListLoader for
 * the fixed column value and runs it. The upload button opens UploadFragment in the top slot.
 */
package com.symerio.musicbox.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.symerio.musicbox.R;

/**
 * 原创 fragment
 */
public class OriginalSongFragment extends BaseTitledFragment {


    public static final String TAG = OriginalSongFragment.class.getSimpleName();

    public static Fragment newInstance() {

        return withArguments( "上传原创", false,new OriginalSongFragment());

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_original_song;
    }

    @Override
    public final int[] getClickableIds() {

        return new int[]{ R.id.buttonCloseLocalPanel, R.id.buttonLocalUpload };
    }


    /**
     * SongListLoader sends this fixed value as the columnNo when loading the list.
     */
    private String songType = "person_original_song";

    @Override
    public final SongResLoadTask createLoader() {
        // Uses getView(), so the loader must be created only after the view exists, as
        // onFragmentResume does.
        return new SongListLoader(getActivity(), getView(),songType);
    }

    @Override
    public final void onFragmentResume() {
        super.onFragmentResume();
        SongResLoadTask task = createLoader();
        task.execute();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

                // Only the upload button is handled here; the close button and any other id fall
                // through to BaseTitledFragment.onClick.
                case R.id.buttonLocalUpload:
                    HomeFragment.showInTopSlot(getActivity(), UploadFragment.newInstance());
                    return;
        }

        super.onClick(view);
    }
}
