/*
 * Handles a tap in the board popup's list: it closes the popup and starts loading the songs of the
 * tapped board.
 */
package com.symerio.musicbox.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symerio.musicbox.model.ShareInfo;

final class BoardItemClickListener implements AdapterView.OnItemClickListener {
	final MongoliaBoardFragment owner;

	BoardItemClickListener(MongoliaBoardFragment mongoliaBoardFragment) {
		this.owner = mongoliaBoardFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View itemView, int index,
			long id) {
		owner.popup.dismiss();
		if (parent instanceof ListView) {
			ListView listView = (ListView) parent;
			// List positions count header rows, so subtracting the header count gives the index
			// into owner.boards; with one header, position 3 becomes board 2.
			int headCount = listView.getHeaderViewsCount();
			ShareInfo newBoard = owner.boards.get(index - headCount);
			owner.new BoardSongsTask(owner.getView(), newBoard).execute();
		}
	}
}
