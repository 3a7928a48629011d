package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.model.PlaylistResponse;

import java.util.List;

/**
 * Ranking list. BaseListFragment supplies everything except loading, which RankingLoadTask does.
 */
public class RankingFragment extends BaseListFragment {

    public static final String TAG = RankingFragment.class.getSimpleName();

    /**
     * Creates a new instance of this fragment.
     * @param paTitle the fragment title
     * @return the instance of this fragment
     */
    public static Fragment newInstance(String paTitle) {
        Fragment fragment = new RankingFragment();

        // Supply values as an argument
        Bundle args = new Bundle();
        // These keys are the ones BaseListFragment reads. A false "show_list_info" hides
        // list_info.
        args.putString("title", paTitle);
        args.putBoolean("show_list_info", false);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public final ListLoadTask createLoadTask() {
        // getView() is non-null here only because BaseListFragment calls this from
        // onActivityCreated, after the root view exists.
        return new RankingLoadTask(this.getView());
    }
    
    /**
     * Asynchronous load.
     *
     */
    private final class RankingLoadTask extends ListLoadTask {

    	public RankingLoadTask(View v) {
			super(v);
		}

		@Override
		public final List<Playlist> loadSongs() {
            /* Request for the ranking songs */
            PlaylistResponse response = SongRepository.loadRingBoxes(getActivity(), 0, 20);
            // A null response gives a null list. onPostExecute then sets no adapter.
            return (response != null) ? response.getTotal() : null;
        }
    }
}
