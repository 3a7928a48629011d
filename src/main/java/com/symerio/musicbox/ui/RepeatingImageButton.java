package com.symerio.musicbox.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * A button that will repeatedly call a 'listener' method at a specified rate
 * when the user holds the button down.
 */
public class RepeatingImageButton extends ImageButton {

	/**
	 * Milliseconds between repeats. setRepeatListener replaces this 500 ms default.
	 */
	long repeatInterval = 500L;
	/**
	 * Zero means no repeat sequence is running. Release only sends the final call when this is
	 * non-zero.
	 */
	private long pressStartTime;
	private int repeatCount;
	
	private RepeatListener listener;
	private final Runnable repeatRunnable = new RepeatActionRunnable(this);

	public RepeatingImageButton(Context context) {
		this(context, null);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		listener = l;
		repeatInterval = interval;
	}

	/**
	 * A long press starts a repeat sequence instead of the usual long-click action. The first
	 * repeat is posted to the UI thread.
	 */
	@Override public boolean performLongClick() {
		pressStartTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		post(repeatRunnable);
		return true;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// On release, pending repeats are removed and one final call with -1 is made, but only if
		// a long press started a sequence. The event still reaches the superclass.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// remove the repeater, but call the hook one more time
			removeCallbacks(repeatRunnable);
			if (pressStartTime != 0) {
				dispatchRepeat(true);
				pressStartTime = 0;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keyboard enter events are consumed, and through a long press they can
	 * start the repeater, too.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// need to call super to make long press work
			super.onKeyDown(keyCode, event);
			// Enter and center are reported as consumed after the superclass has seen them.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keyboard enter events stop the repeater.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// remove the repeater but call the hook one more time
			removeCallbacks(repeatRunnable);
			if (pressStartTime != 0) {
				dispatchRepeat(true);
				pressStartTime = 0;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * A finishing call sends -1 and leaves repeatCount unchanged. Otherwise the current count is
	 * sent and then incremented, so calls report 0, 1, 2 and then -1 on release. Duration is
	 * milliseconds since the long press began.
	 */
	final void dispatchRepeat(boolean finish) {
		long now = SystemClock.elapsedRealtime();
		if (listener != null) {
			listener.onRepeat(now - pressStartTime, finish ? -1 : repeatCount++);
		}
	}

	/**
	 * A callback method for the repeating button.
	 */
	public interface RepeatListener {

		/**
		 * This method will be called repeatedly at roughly the requested
		 * interval.
		 * 
		 * @param duration
		 *            The number of milliseconds the button has been pressed so
		 *            far.
		 * @param repeatCount
		 *            The number of previous calls in this sequence. If this is
		 *            going to be the last call in this sequence (i.e., the user
		 *            just stopped pressing the button), the value is -1.
		 */
		void onRepeat(long duration, int repeatCount);

	}

}
