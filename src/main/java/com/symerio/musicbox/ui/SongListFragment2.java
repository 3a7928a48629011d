/*
 * Titled song list for a given column: each resume logs, then creates and runs a new
 * SongListLoader for that column.
 */
package com.symerio.musicbox.ui;

import android.support.v4.app.Fragment;

import com.symerio.musicbox.controller.util.Logger;

/**
 * 歌曲列表 fragment
 */
public class SongListFragment2 extends BaseTitledFragment {

    public static final String TAG = SongListFragment2.class.getSimpleName();

    /**
     * The column becomes songListType, which SongListLoader sends as the columnNo. title
     * goes into the arguments.
     */
    public static Fragment newInstance(String title, String columnNo) {
        SongListFragment2 listFragment = new SongListFragment2();
        // Set directly on the instance rather than through the arguments Bundle.
        listFragment.songListType = columnNo;

        return withArguments(title, false, listFragment);
    }

    private String songListType;

    @Override
    public final SongResLoadTask createLoader() {
        return new SongListLoader(getActivity(), getView(), songListType);
    }

    @Override
    public final void onFragmentResume() {

        Logger.debug(TAG, "onFragmentResume");
        super.onFragmentResume();
        SongResLoadTask task = createLoader();
        // Passes a single null Void parameter; the loader takes its column from its constructor
        // arguments instead.
        task.execute((Void) null);
    }


}
