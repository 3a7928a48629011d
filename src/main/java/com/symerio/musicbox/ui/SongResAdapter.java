/*
 * Grid adapter for SongRes items that writes song name and artist into each album_item row and
 * loads the cover with ImageLoader. The row text maps are built once in the constructor; getView
 * reads them by position.
 */
package com.symerio.musicbox.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.symerio.musicbox.R;
import com.symerio.musicbox.model.SongRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongResAdapter extends ArrayAdapter<SongRes> {

	private static final String TAG = SongResAdapter.class.getSimpleName();
	/**
	 * One map per song in list order, so a row's position indexes both this list and getItem.
	 */
	private List<Map<String, String>> rows;
	private String[] rowKeys;
	private int[] rowViewIds;

	public SongResAdapter(Context context, List<SongRes> songResList) {
		super(context, R.layout.album_item, R.id.song_name, songResList);
		Log.d(TAG, "songResList.size() = " + songResList.size());
		// Only these two keys are shown; song_no and song_alum are stored in the maps but never
		// read.
		rowKeys = new String[] { "song_name", "song_artist" };
		rowViewIds = new int[] { R.id.song_name, R.id.song_artist };

		// fill in rows for list
		rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < songResList.size(); i++) {
			Map<String, String> m = new HashMap<String, String>();
			// Numbering starts at 1: the song at index 0 gets "1".
			m.put("song_no", "" + (i + 1));
			m.put("song_name", songResList.get(i).getSongName());
			m.put("song_artist", songResList.get(i).getSingerName());
			m.put("song_alum", songResList.get(i).getSingerName());
			rows.add(m);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int i = 0;
		View row = super.getView(position, view, parent);
		// Each key is written into the view at the same index, so rowKeys and rowViewIds must stay
		// the same length.
		while (i < rowViewIds.length) {
			((TextView) row.findViewById(rowViewIds[i])).setText(rows.get(position).get(rowKeys[i]));
			i++;
		}
		String uri = getItem(position).getCoverUrl();
		// An empty cover URL clears the ImageView, so a recycled row drops the previous cover.
		ImageView coverImage = (ImageView) row.findViewById(R.id.album_song_cover_small);
		ImageLoader.getInstance().displayImage(uri, coverImage);

		return row;
	}
}
