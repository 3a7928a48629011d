// Stand-in for the sliding panel library (com.sothree.slidinguppanel):
// a layout of two children, the main content and a panel that shows a strip at the bottom when
// collapsed and covers the layout when expanded. Tapping or dragging the drag view moves the panel.
// The slide offset is 1 when collapsed and 0 when expanded.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

	/** Told while the panel slides and when it comes to rest expanded, collapsed or anchored. */
	public interface PanelSlideListener {
		void onPanelSlide(float offset);

		void onPanelExpanded();

		void onPanelCollapsed();

		void onPanelAnchored();
	}

	private static final int COLLAPSED_HEIGHT_DP = 68;

	private final int collapsedHeight;
	private final int touchSlop;
	private float slideOffset = 1f;
	private PanelSlideListener listener;
	private View dragView;

	private float downY;
	private float downOffset;
	private boolean dragging;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		collapsedHeight = (int) (COLLAPSED_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	/** The view that takes taps and drags for the panel; null makes the whole panel the handle. */
	public void setDragView(View view) {
		dragView = view;
	}

	/** True when the panel is expanded. */
	public boolean isExpanded() {
		return slideOffset == 0f;
	}

	/** Collapses the panel. */
	public void collapsePane() {
		if (slideOffset != 1f) {
			settle(1f);
		}
	}

	private View panel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int slideRange() {
		return Math.max(0, getMeasuredHeight() - collapsedHeight);
	}

	/** Moves the panel to offset 0 (expanded) or 1 (collapsed) and tells the listener. */
	private void settle(float offset) {
		slideOffset = offset;
		View panel = panel();
		if (panel != null) {
			panel.setTranslationY(slideOffset * slideRange());
		}
		if (listener != null) {
			listener.onPanelSlide(slideOffset);
			if (slideOffset == 0f) {
				listener.onPanelExpanded();
			} else if (slideOffset == 1f) {
				listener.onPanelCollapsed();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childHeight = i == 0 ? Math.max(0, height - collapsedHeight) : height;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			if (i == 1) {
				child.setTranslationY(slideOffset * slideRange());
			}
		}
	}

	private boolean onHandle(MotionEvent ev) {
		View handle = dragView != null ? dragView : panel();
		if (handle == null || !handle.isShown()) {
			return false;
		}
		int[] loc = new int[2];
		handle.getLocationOnScreen(loc);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= loc[0] && x < loc[0] + handle.getWidth() && y >= loc[1] && y < loc[1] + handle.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			if (onHandle(ev)) {
				downY = ev.getY();
				downOffset = slideOffset;
				dragging = true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			return dragging && Math.abs(ev.getY() - downY) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onHandle(ev)) {
				downY = ev.getY();
				downOffset = slideOffset;
				dragging = true;
				return true;
			}
			return false;
		}
		int range = slideRange();
		float moved = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (range > 0) {
				float offset = Math.max(0f, Math.min(1f, downOffset + moved / range));
				slideOffset = offset;
				View panel = panel();
				if (panel != null) {
					panel.setTranslationY(offset * range);
				}
				if (listener != null) {
					listener.onPanelSlide(offset);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			dragging = false;
			if (Math.abs(moved) <= touchSlop) {
				// a tap on the handle toggles the panel
				settle(downOffset == 0f ? 1f : 0f);
			} else {
				settle(slideOffset < 0.5f ? 0f : 1f);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
