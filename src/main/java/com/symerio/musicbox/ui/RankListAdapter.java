/*
 * Renders each playlist as a song_rank row. The header background cycles through three drawables,
 * the title shows the playlist id, and the embedded song table gets the playlist's songs. The
 * row's "more" box opens a RingtoneBoxPopup for that playlist.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.model.Playlist;

import java.util.List;

public class RankListAdapter extends ArrayAdapter<Playlist> implements View.OnClickListener {

    private static final String TAG = RankListAdapter.class.getSimpleName();

    private static final int[] rankBackgrounds = {
            R.drawable.music_rank_header_first,
            R.drawable.music_rank_header_second,
            R.drawable.music_rank_header_third
    };

    public RankListAdapter(Context context, List<Playlist> paRankList) {
        // The base adapter inflates song_rank and puts each item's text into playlist_title;
        // getView then overwrites that title.
        super(context, R.layout.song_rank, R.id.playlist_title, paRankList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout rowView = (LinearLayout) super.getView(position, convertView, parent);

        View rankHeader = rowView.findViewById(R.id.song_rank_header);
        View moreBox = rowView.findViewById(R.id.text_more);
        TextView title = (TextView) rowView.findViewById(R.id.playlist_title);
        RankSonglistView songTable = (RankSonglistView) rowView.findViewById(R.id.rank_song_table);

        // The index wraps modulo 3: position 4 gives 4 % 3 = 1, the second background.
        rankHeader.setBackgroundResource(rankBackgrounds[position % rankBackgrounds.length]);

        Playlist playlist = getItem(position);
        title.setText(playlist.getId());
        moreBox.setOnClickListener(this);
        // The position tag lets the single shared onClick find which playlist's box was tapped.
        moreBox.setTag(position);

        songTable.setSongs((Activity) getContext(), playlist.getSongs());

        return rowView;
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_more:
                // The adapter context must be an Activity, since it is cast for the popup.
                RingtoneBoxPopup.show((Activity) getContext(), this.getItem((Integer)v.getTag()), "colorring_lingyinhe");
                break;
		}
    }
}
