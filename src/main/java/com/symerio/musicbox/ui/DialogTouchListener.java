package com.symerio.musicbox.ui;

import android.view.MotionEvent;
import android.view.View;

import com.symerio.musicbox.R;

/**
 * Listener to the touch event on the outside part of the dialog.
 */
final class DialogTouchListener
		implements View.OnTouchListener {

	final SongMenuPopup dialog;
	
	DialogTouchListener(SongMenuPopup dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Compares the touch Y in v's coordinates with ring_set_layout's top relative to its parent.
	 * This is correct only when both share one origin. Only a release above that top dismisses the
	 * popup.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		/* Calculate the top most border of the dialog content layout */
        int top = this.dialog.contentView.findViewById(R.id.ring_set_layout).getTop();
        /* Test if the event is a click on the outside part of the dialog */
        boolean isOutside = (int) event.getY() < top;

		/* Test if there is an UP action */
        boolean isUpAction = event.getAction() == MotionEvent.ACTION_UP;

        /* Dismiss the dialog when the clicking is outside */
        if (isUpAction && isOutside) {
            dialog.dismiss();
        }
        
        // Every touch is consumed, so none reaches the views beneath.
        return true;
	}
}
