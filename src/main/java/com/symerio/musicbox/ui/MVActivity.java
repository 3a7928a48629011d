/*
 * Video screen that plays the URI from the launching intent's data in a VideoView with standard
 * media controls. Playback completion and errors go to separate listeners.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.symerio.musicbox.ui.R;
import com.symerio.musicbox.controller.util.Logger;

/**
 * MV观赏界面
 */
public class MVActivity extends Activity {
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvplay);
		final VideoView videoView = (VideoView) findViewById(R.id.videoView);

		Uri videoUri;
		// If reading or setting the URI throws, the exception is logged and the activity finishes
		// before any controls or listeners are attached.
		try {
			videoUri = getIntent().getData();
			videoView.setVideoURI(videoUri);
		} catch (Exception e) {
			Logger.logException(e);
			finish();
			return;
		}

		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MVCompletionListener(this));
		videoView.setOnErrorListener(new MVErrorListener(this));
		videoView.start();
	}

	@Override public void onStop() {
		super.onStop();
	}
}
