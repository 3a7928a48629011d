/*
 * Plays the task's whole song list starting at the tapped song. The start index is the row
 * position minus the list's header count.
 */
package com.symerio.musicbox.ui;

import android.view.View;
import android.widget.AdapterView;

import com.symerio.musicbox.ui.service.SessionManager;

import java.util.List;

final class SongResItemClickListener
	implements AdapterView.OnItemClickListener {

	final SongResLoadTask task;
	
	private final List songs;

	SongResItemClickListener(SongResLoadTask task, List songs) {
		this.task = task;
		this.songs = songs;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, with one header view, tapping position 1 starts at index 0, the first song.
		SessionManager.playSongList(songs, position - task.listView.getHeaderViewsCount());
	}
}
