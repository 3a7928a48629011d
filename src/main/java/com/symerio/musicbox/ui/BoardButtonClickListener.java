package com.symerio.musicbox.ui;

import android.view.View;

import com.symerio.musicbox.R;
import com.symerio.musicbox.model.ShareInfo;

/**
 * Handles the three header controls. Each needs owner.board to be non-null.
 */
final class BoardButtonClickListener implements View.OnClickListener {
	final MongoliaBoardFragment owner;

	BoardButtonClickListener(MongoliaBoardFragment mongoliaBoardFragment) {
		this.owner = mongoliaBoardFragment;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		ShareInfo topicInfo;
		switch (id) {
		// Loads the board titled with the current board's description.
		case R.id.bi_left_button:
			topicInfo = new ShareInfo();
			topicInfo.setTitle(owner.board.getDescription());
			owner.new BoardSongsTask(owner.getView(), topicInfo).execute((Void) null);
			break;
		// Opens the board list drop-down under the title.
		case R.id.bi_title_view:
			owner.showBoardPopup();
			break;
		// Loads the board titled with the current share tag. The button is hidden while that tag
		// is empty.
		case R.id.bi_right_button:
			topicInfo = new ShareInfo();
			topicInfo.setTitle(owner.board.getShareTag());
			owner.new BoardSongsTask(owner.getView(), topicInfo).execute((Void) null);
			break;
		}
	}
}
