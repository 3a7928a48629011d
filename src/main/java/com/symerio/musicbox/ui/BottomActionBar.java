/*
 * Fills the bottom now-playing bar from the current session: track name, artist, and a cover image
 * shown in the play button. Everything is read from SessionManager statics, so the bar only
 * changes once the player service has been bound and stored there. The static entry point is also
 * reached through refresh. Long clicks on the bar are consumed.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.symerio.musicbox.ui.R;
import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.ui.service.ApolloService;
import com.symerio.musicbox.ui.service.SessionManager;

public class BottomActionBar extends LinearLayout implements OnLongClickListener {

	public BottomActionBar(Context context) {
		super(context);
	}

	public BottomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor, the one used when inflating from layout XML, registers the
		// long-click handler. The other two leave long clicks unhandled.
		setOnLongClickListener(this);
	}

	public BottomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化底部面板
	 */
	public static void initBottomPanel(Activity activity) {
		View actionBar = activity.findViewById(R.id.action_bar);
		// The update is skipped when the activity has no bar or no service is bound yet. In that
		// case the views keep their old text.
		if (actionBar != null) {
			ApolloService apolloService = SessionManager.apolloService;
			if (apolloService != null) {
				TextView titleView = ((TextView) actionBar.findViewById(R.id.song_title));
				TextView artistView = ((TextView) actionBar.findViewById(R.id.song_artist));
				ImageView btnPlay = (ImageView) actionBar.findViewById(R.id.btn_play);

				titleView.setText(SessionManager.getTrackName());
				artistView.setText(SessionManager.getArtistName());
				String url = SessionManager.getImageUrl();
				// With no image URL the play button is hidden, and shown again for a track with one.
				if (!StringUtils.isEmpty(url)) {
					btnPlay.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(SessionManager.getImageUrl(), btnPlay);
				} else {
					btnPlay.setVisibility(View.GONE);
				}
			}
		}
	}

	public void refresh(Activity activity) {
		// This bar's own fields are not used; the views are looked up again through the activity.
		initBottomPanel(activity);
	}

	@Override public boolean onLongClick(View v) {
		return true;
	}
}
