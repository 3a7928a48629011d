/*
 * Touch handler on the board popup's content view: a release above the top of the title view
 * dismisses the popup, and every touch is consumed.
 */
package com.symerio.musicbox.ui;

import android.view.MotionEvent;
import android.view.View;

import com.symerio.musicbox.R;

final class PopupTouchListener implements View.OnTouchListener {

	final BoardPopupWindow owner;

	PopupTouchListener(BoardPopupWindow popupWindow) {
		this.owner = popupWindow;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int titleBottom = owner.contentView.findViewById(R.id.pop_title).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {

			if (y < titleBottom) {
				owner.dismiss();
				return true;
			}
		}
		return true;
	}
}
