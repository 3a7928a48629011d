/*
 * Paged song list for one column. A SongListLoader fetches pageSize (20) songs starting at offset,
 * appends them to the shared songs list and advances offset. PullListener and RefreshHandler use
 * the package-visible fields offset, noMoreData, songs, handler and pullToRefreshView to restart
 * from zero on pull-down or to load the next page on pull-up. A page shorter than pageSize sets
 * noMoreData, so later pull-ups end instead of requesting again. Clicking the header shows the
 * upload fragment.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表
 *
 *  
 */
public final class SongListFragment extends AsyncLoadFragment {

	protected static final int LOAD_MODE_REFRESH = 0;
	protected static final int LOAD_MODE_MORE = 1;
	/**
	 * Number of rows to step back from the start of a newly added page when setting the list
	 * selection.
	 */
	private static final int HEADER_COUNT = 4;
	protected static final String TAG = SongListFragment.class.getSimpleName();
	/**
	 * Sent as the columnNo of the UserInfo used to query the column, and also given to the
	 * loader's constructor.
	 */
	public static String SONG_TYPE_KEY = "original_song";
	/**
	 * Set by PullListener on each pull and null until the first pull, which is why showSongs
	 * checks it.
	 */
	protected PullToRefreshBase<ListView> pullToRefreshView;
	Integer offset = 0;
	private final Integer pageSize = 20;
	public boolean noMoreData = false;
	public ArrayList<SongRes> songs = new ArrayList<SongRes>();
	/**
	 * Created during field initialisation, so the no-argument Handler binds to the Looper of the
	 * thread that constructs the fragment.
	 */
	Handler handler = new RefreshHandler(this);
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullListener(this);

	public SongListFragment() {

	}

	public static SongListFragment newInstance() {
		return new SongListFragment();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.main_songs;
	}

	@Override
	public final CharSequence[] getTexts() {
		return null;
	}

	@Override
	public final int[] getTextIds() {
		return null;
	}

	@Override
	public final int[] getClickableIds() {
		return new int[] { R.id.header };
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.header:
			Fragment uploadFragment = UploadFragment.newInstance();
			HomeFragment.showInTopSlot(getActivity(), uploadFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public final SongResLoadTask createLoader() {
        // Each request gets a new loader, which captures the activity, the view and the refresh
        // listener when it is constructed.
        return new SongListLoader();
	}

	/**
	 * 歌曲列表加载
	 *
	 */
	private final class SongListLoader extends SongResLoadTask {

		public SongListLoader() {
			super(SongListFragment.this.getActivity(), SongListFragment.this.getView(), SONG_TYPE_KEY,
					SongListFragment.this.refreshListener);
		}

		@Override
		public final List<SongRes> loadSongs() {
			UserInfo userInfo = new UserInfo();
			userInfo.setColumnNo(SONG_TYPE_KEY);
			// A null response gives a null list, which showSongs ignores, so offset and noMoreData
			// stay unchanged.
			SongResponse response = SongRepository.loadColumnSongs(SongListFragment.this.getActivity(), userInfo, offset, pageSize);
			List<SongRes> songs = null;
			if (response != null) {
				songs = response.getSongs();
			}
			return songs;
		}

		@Override
		public final void showSongs(List<SongRes> resList) {
			Log.d(TAG, "onPostExecute");
			if (pullToRefreshView != null) {
				pullToRefreshView.onRefreshComplete();
			}

			if (resList != null) {
				// For example, pages of 20 and then 7 set the flag on the second page; if the last
				// page is exactly 20, the flag is set only when the next request returns 0 items.
				if (resList.size() < pageSize) {
					noMoreData = true;
				}
				for (SongRes songRes : resList) {
					songs.add(songRes);
				}
				Log.d(TAG, "mResList.size() = " + songs.size());
				// The whole accumulated list is passed, not just the new page.
				super.showSongs(songs);
				// The selection is computed before offset advances: with offset 20 after the first
				// page it scrolls to position 16, and on the first page the value is -4.
				getListView().setSelection(offset - HEADER_COUNT);
				offset += resList.size();
			}
		}

	}

}
