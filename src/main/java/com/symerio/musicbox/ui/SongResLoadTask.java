package com.symerio.musicbox.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symerio.musicbox.R;
import com.symerio.musicbox.model.SongRes;

import java.util.List;

/**
 * Asynchronous load.
 */
public abstract class SongResLoadTask extends GenericAsyncTask {

	/**
	 * Reused across runs when the list already holds a SongResAdapter2. Later results are then
	 * appended instead of replacing the list.
	 */
	private SongResAdapter2 adapter = null;

	Context context;
	
	ListView listView;
	
	private String source;
	

	/**
	 * Constructor method.
	 * 
	 * @param context the activity context
	 * @param v root view
	 * @param source the source of the songs
	 */
	public SongResLoadTask(Context context, View v, String source) {
		// With this constructor pull-to-refresh is turned off and no existing adapter is adopted,
		// so every run sets a fresh adapter.
		this.context = context;

		/* Determine the list view */
		View listViewHolder = v.findViewById(R.id.list_view_holder);
		if (listViewHolder instanceof ListView) {
			this.listView = (ListView) listViewHolder;
		}

		else {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) listViewHolder;
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			this.listView = pullToRefreshListView.getRefreshableView();
		}

		this.source = source;
	}
	
	/**
	 * Constructor method.
	 *
	 * @param paContext the activity context
	 * @param paRootView root view
	 * @param paSource the source of the songs
     * @param pullDownListener the refresh listener of the list
	 */
	public SongResLoadTask(Context paContext, View paRootView, String paSource,
                           PullToRefreshBase.OnRefreshListener<ListView> pullDownListener) {
		// Keeps pull-to-refresh on with the given listener and adopts the list's current adapter,
		// so new results are appended.
		this.context = paContext;

		/* Determine the list view */
		View listViewHolder = paRootView.findViewById(R.id.list_view_holder);
		if (listViewHolder instanceof ListView) {
			this.listView = (ListView) listViewHolder;
		}

		else {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) listViewHolder;
            /* Add the refresh listener */
            pullToRefreshListView.setOnRefreshListener(pullDownListener);
            this.listView = pullToRefreshListView.getRefreshableView();
		}

		this.source = paSource;
        ListAdapter adapter = listView.getAdapter();

        Log.d("ColumnResFragment", "adapter = " + adapter);

        // instanceof is already false for null. Adopting the adapter makes showSongs append.
        if (adapter != null && adapter instanceof SongResAdapter2)
		    this.adapter = (SongResAdapter2) adapter;
	}
	
	/**
	 * Constructor method.
	 *
	 * @param paContext the activity context
	 * @param paRootView root view
	 * @param paSource the source of the songs
	 * @param pullUpListener the refresh listener of the list
	 */
	public SongResLoadTask(Context paContext, View paRootView, String paSource,
		PullToRefreshBase.OnRefreshListener2<ListView> pullUpListener) {
		// Same as the pull-down constructor, but for the pull-up listener type.
		this.context = paContext;

		/* Determine the list view */
		View listViewHolder = paRootView.findViewById(R.id.list_view_holder);
		if (listViewHolder instanceof ListView) {
			this.listView = (ListView) listViewHolder;
		}

		else {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) listViewHolder;
            pullToRefreshListView.setOnRefreshListener(pullUpListener);
            this.listView = pullToRefreshListView.getRefreshableView();
		}

		this.source = paSource;

        ListAdapter adapter = listView.getAdapter();

        Log.d("ColumnResFragment", "adapter = " + adapter);

        if (adapter != null && adapter instanceof SongResAdapter2)
		    this.adapter = (SongResAdapter2) adapter;
	}
					

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Object doInBackground(Object... param) {
		return this.loadSongs();
	}

	@Override
	public void onPostExecute(Object result) {
		List<SongRes> songResList = (List<SongRes>) result;
		// showSongs is the hook subclasses override, as SearchTask does to close its dialog.
		this.showSongs(songResList);
	}
			
	public void showSongs(List<SongRes> songResList) {
		if (songResList != null) {
            Log.d("ColumnResFragment", "mSongResAdapter = " + adapter);

            // The first non-null load creates the adapter. An adopted adapter already holds the
            // caller's accumulated list, so later loads only refresh the list.
            if (adapter == null) {
			    adapter = new SongResAdapter2(context, songResList, source);
                listView.setAdapter(adapter);
            }
            else {
                adapter.notifyDataSetChanged();
            }
			
			// The click listener is replaced on each load and holds only this call's list.
			listView.setOnItemClickListener(new SongResItemClickListener(this, songResList));
		}

		// Always runs, including for a null result.
		super.onPostExecute(songResList);
	}
	
	/**
	 * Runs on the background thread. Returning null leaves the list unchanged.
	 */
	public abstract List<SongRes> loadSongs();

    public final ListView getListView() {
        return listView;
    }
	
	private void setListView(ListView listView) {
		this.listView = listView;
	}

}
