/*
 * Shows SongRes items as play_order_list rows, numbered from 1, with song name and singer. The
 * original-path line appears only when source is "person_download_song" and the song's column is
 * "original_song". Each row's more button opens a SongMenuPopup with a RemoveSongCallback bound to
 * this adapter and that song.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.model.SongRes;

import java.util.List;

public class SongResAdapter2 extends ArrayAdapter<SongRes> implements View.OnClickListener {

    private static final String TAG = SongResAdapter2.class.getSimpleName();
	
	/**
	 * Compared with equals in getView, so it must be non-null.
	 */
	private String source;

    public SongResAdapter2(Context context, List<SongRes> songResList, String source) {
        super(context, R.layout.play_order_list, R.id.text_order, songResList);
        // The list is dereferenced here, so a null list fails at construction.
        Log.d(TAG, "songResList.size() = " + songResList.size());
        this.source = source;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        TextView orderText = (TextView) rowView.findViewById(R.id.text_order);
        TextView songNameText = (TextView) rowView.findViewById(R.id.text_song);
        TextView singerNameText = (TextView) rowView.findViewById(R.id.text_singer);
        TextView filePathText = (TextView) rowView.findViewById(R.id.text_original_path);

        final SongRes songRes = getItem(position);
        // Display numbers are one-based: position 0 shows "1".
        orderText.setText(String.format("%d", position + 1));
        songNameText.setText(songRes.getSongName());
        singerNameText.setText(songRes.getSingerName());
        /* Show the song menu popup on click */
        ImageView menuButton = (ImageView) rowView.findViewById(R.id.text_more);
        menuButton.setOnClickListener(this);
        // The position tag lets the shared onClick find the song.
        menuButton.setTag(position);

        /* Set the original path display */
        if (source.equals("person_download_song") && songRes.getFromColumnNo().equals("original_song")) {
            filePathText.setVisibility(View.VISIBLE);
        }
        else {
            // Set explicitly because rows are recycled, and a reused row could otherwise keep a
            // visible path from an earlier song.
            filePathText.setVisibility(View.GONE);
        }

        return rowView;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.text_more:
        	/* Handle the click action for "more" button */
            SongRes songRes = getItem((Integer) v.getTag());
			// The callback holds this adapter and the chosen song, so the menu can act on both.
			RemoveSongCallback callback = new RemoveSongCallback(this, songRes);
			SongMenuPopup.show((Activity)getContext(), songRes, source, callback);
        	break;
		}
    }
}
