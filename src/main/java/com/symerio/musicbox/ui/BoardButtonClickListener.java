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
		// Loads the board numbered with the current board's preBoardNo.
		case R.id.bi_left_button:
			topicInfo = new ShareInfo();
			topicInfo.setBoardNo(owner.board.getPreBoardNo());
			owner.new BoardSongsTask(owner.getView(), topicInfo).execute((Void) null);
			break;
		// Opens the board list drop-down under the title.
		case R.id.bi_title_view:
			owner.showBoardPopup();
			break;
		// Loads the board numbered with the current nextBoardNo. The button is hidden while it
		// is empty.
		case R.id.bi_right_button:
			topicInfo = new ShareInfo();
			topicInfo.setBoardNo(owner.board.getNextBoardNo());
			owner.new BoardSongsTask(owner.getView(), topicInfo).execute((Void) null);
			break;
		}
	}
}
