/*
 * Paged song list for one query key, loaded 20 songs at a time as the user pulls to refresh. Each
 * load task fetches the page that starts at nextOffset, appends it to the shared songs list, shows
 * the whole list and then advances the offset. A page shorter than the page size marks the list
 * complete. After that the refresh listener stops loading and the handler reports that no more
 * data exists.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SongListFragment5 extends BaseTitledFragment {
    public static final String TAG = SongListFragment5.class.getSimpleName();

    protected static final int MSG_NO_MORE_DATA = 0;

    /**
     * Index of the next song to request; it grows only after a page has been shown.
     */
    private Integer nextOffset = 0;
    private final Integer pageSize = 20;
    private static final int PREFETCH_OFFSET = 4;
    public boolean allLoaded = false;
    private String queryKey;
    public ArrayList<SongRes> songs = new ArrayList<>();
    Handler handler = new SongListHandler(this);
    public PullToRefreshBase<ListView> pullToRefreshView;
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new SongListRefreshListener(this);

    /**
     * The title goes into the arguments, and the list-info panel starts hidden.
     */
    public static Fragment withQuery(String title, String queryKey) {
        SongListFragment5 songListFragment = new SongListFragment5();
        songListFragment.setQueryKey(queryKey);
        return withArguments(title, false, songListFragment);
    }

    @Override
    public final SongResLoadTask createLoader() {
        return new SongListLoadTask(getView());
    }

    public final String getQueryKey() {
        return queryKey;
    }

    public final void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    final class SongListLoadTask extends SongResLoadTask {
        public SongListLoadTask(View view) {
            super(SongListFragment5.this.getActivity(), view, SongListFragment5.this.getQueryKey(), SongListFragment5.this.refreshListener);
        }

        @Override
        public final List<SongRes> loadSongs() {
            UserInfo user = new UserInfo();
            // The query key is sent as the columnNo.
            user.setColumnNo(getQueryKey());
            // Requests pageSize songs from nextOffset; a null response yields null, which
            // showSongs treats as no page.
            SongResponse response = SongRepository.loadColumnSongs(SongListFragment5.this.getActivity(), user, nextOffset, pageSize);
            if (response != null) {
                return response.getSongs();
            } else {
                return null;
            }


        }

        @Override
        public final void showSongs(List<SongRes> songs) {
            if (pullToRefreshView != null) {
                pullToRefreshView.onRefreshComplete();
            }

            if (songs != null) {
                // A short page, an empty one included, means the end; a full last page needs one
                // more, empty fetch before the end is seen.
                if (songs.size() < pageSize) {
                    allLoaded = true;
                }

                for (SongRes song : songs) {
                    SongListFragment5.this.songs.add(song);
                }

                Log.d(TAG, "mResList.size() = " + SongListFragment5.this.songs.size());
                // The accumulated list is passed, not just the new page, so the view shows every
                // loaded song.
                super.showSongs(SongListFragment5.this.songs);
                // 指定当前可见区域的第一条项目。
                getListView().setSelection(nextOffset - PREFETCH_OFFSET);
                nextOffset += songs.size();
            }
        }
    }
}
