/*
 * Item-click handler for song grids: it stops the player service and then plays the clicked song's
 * URLs through SessionManager.
 */
package com.symerio.musicbox.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.symerio.musicbox.ui.service.SessionManager;

final class SongItemClickListener implements AdapterView.OnItemClickListener {
	final SongListFragment3.LoadSongsTask task;
	private final SongResAdapter adapter;
	SongItemClickListener(SongListFragment3.LoadSongsTask task,SongResAdapter adapter){
		this.task = task;
		this.adapter = adapter;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position maps straight to the SongRes whose play URLs are used.
		String playUrls = adapter.getItem(position).getPlayUrls();
		try {
			// The current playback is stopped first; if the remote call fails, the error is
			// printed and playback of the new song still starts.
			SessionManager.playerService.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		SessionManager.play(playUrls);
		
	}
}
