/*
 * Plays the songs of a tapped playlist row from their first track. The playlist is found by
 * subtracting the list's header count from the row position; for example, with one header,
 * position 3 maps to index 2.
 */
package com.symerio.musicbox.ui;

import android.view.View;
import android.widget.AdapterView;

import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.ui.service.SessionManager;

import java.util.List;

/** Plays the songs of the clicked playlist item. */
final class SongItemClickListener2
	implements AdapterView.OnItemClickListener {

	final BaseListFragment.ListLoadTask task;
	
	private final List songs;

	/** Construct a listener. */
	SongItemClickListener2(BaseListFragment.ListLoadTask task, List songs) {
		this.task = task;
		this.songs = songs;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Playlist playlist = (Playlist) songs.get(position - task.getOwner().listView.getHeaderViewsCount());

		// Playback always starts at index 0 of the playlist's songs.
		SessionManager.playSongList(playlist.getSongs(), 0);
	}
}
