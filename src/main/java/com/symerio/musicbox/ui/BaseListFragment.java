/*
 * Shows a list of playlists in the song_toplist layout and leaves only the loading step to
 * subclasses. onCreateView applies the title and list-info visibility from the fragment arguments.
 * onActivityCreated then runs the task from createLoadTask. That task's constructor finds the
 * ListView and stores it in this fragment, and its onPostExecute sets the adapter field and row
 * click handling from the loaded list. onResume and onPause use those two shared fields to start
 * or stop rotation in the rows that are shown.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symerio.musicbox.R;
import com.symerio.musicbox.model.Playlist;

import java.util.List;

import panda.android.libs.BaseFragment;

public abstract class BaseListFragment extends BaseFragment {

    /* Argument key */
    private static final String KEY_TITLE = "title";
    /**
     * If this key is present, true makes the list_info view VISIBLE and false makes it GONE; if
     * absent, the layout's own visibility is kept.
     */
    private static final String KEY_SHOW_LIST_INFO = "show_list_info";

	private static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Package-private because SongItemClickListener2 reads its header count; null until a
     * ListLoadTask has been constructed.
     */
    ListView listView;
    
    /**
     * Stays null until a load returns a non-null list, so it doubles as the "list has loaded" flag
     * checked in onResume and onPause.
     */
    private RankListAdapter adapter;
    
    /**
     * Puts the title arguments into the given fragment.
     *
     * @param paTitle the fragment title
     * @param paFragment the fragment to receive the arguments
     * @return the given fragment
     */
    private static Fragment putTitleArgs(String paTitle, Fragment paFragment) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, paTitle);
        // Fragments built with these arguments always hide the list-info view.
        args.putBoolean(KEY_SHOW_LIST_INFO, false);
        paFragment.setArguments(args);

        return paFragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.song_toplist;
    }

    @Override
    public final int[] getTextIds() {
        return null;
    }
    
    @Override
    public final CharSequence[] getTexts() {
        return null;
    }
  
    @Override
    public final int[] getClickableIds() {
        // Only the back button is registered, so any other id reaching onClick falls to the
        // default branch.
        return new int[] { R.id.button_back };
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
    	        
        // Requires that arguments were set before the view is created, as the subclass factory
        // does; the bundle is used without a null check.
        Bundle args = this.getArguments();
        if (args.containsKey(KEY_TITLE)) {
            TextView textTitle = (TextView) rootView.findViewById(R.id.text_title);
            textTitle.setText((CharSequence) args.get(KEY_TITLE));
        }

        if (args.containsKey(KEY_SHOW_LIST_INFO)) {
            View listInfoView = rootView.findViewById(R.id.list_info);
            // The stored Boolean is unboxed, so the key must map to a boolean value.
            if ((Boolean) args.get(KEY_SHOW_LIST_INFO)) {
                listInfoView.setVisibility(View.VISIBLE);
            }

            else {
                listInfoView.setVisibility(View.GONE);
            }
        }

        return rootView;
    }
    
   
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts here rather than in onCreateView because subclasses build the task from
        // getView(), which is only set once onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        
        /* Load the list asynchronously */
        this.createLoadTask().execute((Void) null);
    }
    
    
 
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // Pops the top back-stack entry, which returns to the fragment shown before this
                // one.
                this.getFragmentManager().popBackStack();
                break;

            default:
                Toast.makeText(this.getActivity(), "hah", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the first successful load there are no song tables to restart.
        if (this.adapter == null || this.listView == null) {
            return;
        }

        // getChildCount covers only the rows currently laid out, not every playlist in the
        // adapter.
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View rowView = listView.getChildAt(i);
            // Rows whose layout has no rank_song_table are skipped by the null check.
            RankSonglistView songTable = (RankSonglistView) rowView.findViewById(R.id.rank_song_table);
            if (songTable != null)
                songTable.startRotation();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // Same guard and row walk as onResume, stopping each table before super.onPause runs.
        if (this.adapter != null && this.listView != null) {
            for (int i = 0; i < listView.getChildCount(); ++i) {
                View rowView = listView.getChildAt(i);
                RankSonglistView songTable = (RankSonglistView) rowView.findViewById(R.id.rank_song_table);
                if (songTable != null)
                    songTable.stopRotation();
            }
        }
        super.onPause();
    }
    
    /**
     * Called once per onActivityCreated; each call must return a new task, since a task instance
     * can execute only once.
     */
    public abstract ListLoadTask createLoadTask();
    
    
    /**
     * Inner, not static, so the task can write the enclosing fragment's listView and adapter
     * fields.
     */
    public abstract class ListLoadTask extends GenericAsyncTask {
 
            /**
             * Constructor method.
             * @param v the root view holding the list
             */
            public ListLoadTask(View v) {
                /* Determine the listview */
                View listViewHolder = v.findViewById(R.id.list_view_holder);
                // The holder is either a plain ListView or a PullToRefreshListView; any other type
                // fails the cast below.
                if (listViewHolder instanceof ListView) {
                    BaseListFragment.this.listView = (ListView) listViewHolder;
                }
                
                else {
                    PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) listViewHolder;
                    // Pull gestures are switched off, so the wrapper acts as a plain list and only
                    // its inner ListView is kept.
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    BaseListFragment.this.listView = pullToRefreshListView.getRefreshableView();
                }
                
                /* Hide the list dividers */
                BaseListFragment.this.listView.setDivider(null);
            }

            /** Returns the fragment that owns this task. */
            final BaseListFragment getOwner() {
                // Lets SongItemClickListener2 reach the fragment's listView through the task it
                // was given.
                return BaseListFragment.this;
            }
            

			@Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Object doInBackground(Object... param) {
                // Runs on the background thread, so loadSongs must not touch views.
                return this.loadSongs();
            }

			@Override
			public void onPostExecute(Object result) {
                // A null result skips adapter setup, leaving the list empty and adapter null, so
                // rotation is never started.
                List<Playlist> playlist = (List<Playlist>) result;
                if (playlist != null) {
                	adapter = new RankListAdapter(getActivity(), playlist);
                    listView.setAdapter(adapter);
                    // The listener gets the same list as the adapter, so row positions map
                    // straight to playlist indices.
                    listView.setOnItemClickListener(new SongItemClickListener2(this, playlist));
                }

                // Reached for both null and non-null results.
                super.onPostExecute(playlist);
			}
			
			/**
			 * Returns the playlists to show, or null when nothing could be loaded.
			 */
			public abstract List<Playlist> loadSongs();
        }
}
