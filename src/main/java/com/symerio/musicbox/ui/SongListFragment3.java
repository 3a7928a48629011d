/*
 * Base for album song pages. onCreateView sets the title from the arguments, and onActivityCreated
 * starts the subclass's LoadSongsTask. The task loads songs in the background and binds them into
 * a grid with a SongResAdapter and a click listener that plays the song.
 */
package com.symerio.musicbox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.symerio.musicbox.R;
import com.symerio.musicbox.model.SongRes;
import panda.android.libs.BaseFragment;

import java.util.List;

/**
 * 单个专辑歌曲列表的基类
 * 
 */
public abstract class SongListFragment3 extends BaseFragment {
	private static final String TAG = SongListFragment3.class.getSimpleName();
	private static final String TITLE_KEY = "title";

	private static Fragment withTitle(String title, Fragment frag) {
		Bundle bag = new Bundle();
		bag.putString(TITLE_KEY, title);
		frag.setArguments(bag);
		return frag;
	}

	public SongListFragment3() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.albumitem_fragment;
	}

	@Override
	public CharSequence[] getTexts() {
		return null;
	}

	@Override
	public int[] getTextIds() {
		return null;
	}

	@Override
	public int[] getClickableIds() {
		return new int[] { R.id.album_back_btn
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		Bundle bag = getArguments();
		// getArguments must not be null here, so each subclass has to be created with an argument
		// bundle.
		if (bag.containsKey("title")) {
			TextView title = (TextView) v.findViewById(R.id.album_title_text);
			title.setText((CharSequence) bag.get("title"));
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task starts after the activity exists, so getActivity is available when the adapter
		// is built.
		LoadSongsTask task = createTask();
		task.execute((Void) null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back_btn:
			getFragmentManager().popBackStack();
			break;
		default:
			Toast.makeText(getActivity(), "hah", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Subclasses build the task, usually passing the fragment's view so the grid can be found.
	 */
	public abstract LoadSongsTask createTask();

	public abstract class LoadSongsTask extends AsyncTask<Void, Void, List<SongRes>> {
		private GridView songGrid;

		public LoadSongsTask(View v) {
			// The grid is looked up when the task is built, before it runs on another thread.
			songGrid = (GridView) v.findViewById(R.id.album_sond_gird);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public List<SongRes> doInBackground(Void... params) {
			// This runs on a worker thread, so loadSongs must not touch views.
			return loadSongs();
		}

		public abstract List<SongRes> loadSongs();

		@Override
		public void onPostExecute(List<SongRes> result) {
			// A null result leaves the grid unbound and with no click listener.
			if (result != null) {
				SongResAdapter adapter = new SongResAdapter(SongListFragment3.this.getActivity(), result);
				songGrid.setAdapter(adapter);
				songGrid.setOnItemClickListener(new SongItemClickListener(this, adapter));
			}
			super.onPostExecute(result);
		}
	}

}
