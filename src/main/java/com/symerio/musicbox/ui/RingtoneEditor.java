package com.symerio.musicbox.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ringdroid.soundfile.CheapSoundFile;
import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.service.SessionManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import panda.android.libs.AppUtils;

/**
 * 铃声剪辑
 * Loads the song's sound file, shows its waveform with a start and an end marker (touch the
 * waveform to move the nearer one) and zoom, plays the selection and saves the cut as a WAV file.
 * The cut is uploaded as the user's DIY ring, or only saved, as the opener asked.
 */
public class RingtoneEditor extends Fragment implements View.OnClickListener, View.OnTouchListener {

	static final String TAG = RingtoneEditor.class.getSimpleName();

	/** What saving does with the cut. */
	public enum SaveMode {
		/** Upload the cut as the user's DIY colour ring. */
		UPLOAD_DIY_RING,
		/** Save the cut beside the downloaded file. */
		SAVE_DOWNLOAD_FILE
	}

	private SongRes song;
	private SaveMode saveMode;

	File audioFile;
	CheapSoundFile soundFile;
	MediaPlayer player;
	boolean seekTestPassed;
	Handler handler;
	ProgressDialog progressDialog;
	volatile boolean keepLoading;
	long lastProgressUpdateTime;

	/** Marker and scroll positions, in waveform pixels at the current zoom. */
	int startPos;
	int endPos;
	int maxPos;
	int offset;
	int offsetGoal;
	int lastDisplayedStartPos;
	int lastDisplayedEndPos;
	Runnable timerRunnable;

	WaveformView waveformView;
	ImageView startMarker;
	ImageView endMarker;
	private TextView infoText;
	private Button playButton;

	private boolean isPlaying;
	private int playEndMs;
	/** Added to the player's position when it plays a copy of the selection instead of the file. */
	private int playOffsetMs;
	private boolean touchingStart;
	private final Runnable displayUpdater = new UpdateDisplayRunnable(this);

	/** Edits a local file, such as a recording; the cut is uploaded as a DIY ring. */
	public static Fragment newInstance(String path) {
		SongRes song = new SongRes();
		song.setPlayUrls(path);
		song.setSongName(StringUtils.getFileBaseName(path));
		return editorFor(song);
	}

	public static Fragment newInstance(SongRes song) {
		return editorFor(song);
	}

	public static Fragment editorFor(SongRes song) {
		return editorForSave(song, SaveMode.UPLOAD_DIY_RING);
	}

	public static Fragment editorForSave(SongRes song, SaveMode saveMode) {
		RingtoneEditor editor = new RingtoneEditor();
		editor.song = song;
		editor.saveMode = saveMode;
		return editor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		timerRunnable = new ProgressUpdater(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ringtone_editor, container, false);
		((TextView) view.findViewById(R.id.editor_title)).setText(song.getSongName());
		waveformView = (WaveformView) view.findViewById(R.id.editor_waveform);
		startMarker = (ImageView) view.findViewById(R.id.editor_start_marker);
		endMarker = (ImageView) view.findViewById(R.id.editor_end_marker);
		infoText = (TextView) view.findViewById(R.id.editor_info);
		playButton = (Button) view.findViewById(R.id.editor_play);

		startMarker.setVisibility(View.INVISIBLE);
		endMarker.setVisibility(View.INVISIBLE);
		waveformView.setOnTouchListener(this);
		playButton.setOnClickListener(new SeekClickListener(this));
		view.findViewById(R.id.editor_zoom_in).setOnClickListener(new ZoomInClickListener(this));
		view.findViewById(R.id.editor_zoom_out).setOnClickListener(new ZoomOutClickListener(this));
		view.findViewById(R.id.editor_save).setOnClickListener(this);
		view.findViewById(R.id.editor_cancel).setOnClickListener(this);

		loadFromFile();
		return view;
	}

	/** Prepares the player and reads the sound file, each on its own thread, behind a progress dialog. */
	private void loadFromFile() {
		audioFile = new File(song.getPlayableUrl());
		keepLoading = true;
		lastProgressUpdateTime = System.currentTimeMillis();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("加载中");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new LoadingCancelListener(this));
		progressDialog.show();

		new PlayerPrepareThread(this, PreferenceManager.getDefaultSharedPreferences(getActivity())).start();
		new SoundFileLoadThread(this, new WaveformProgressListener(this)).start();
	}

	void cancelLoading() {
		keepLoading = false;
	}

	/** Runs on the loading thread once a cancelled load has stopped. */
	void onLoadCancelled() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	void finishLoading() {
		waveformView.setSoundFile(soundFile);
		maxPos = waveformView.getMaxPos();
		startPos = 0;
		endPos = maxPos;
		offset = 0;
		offsetGoal = 0;
		lastDisplayedStartPos = -1;
		lastDisplayedEndPos = -1;
		updateDisplay();
	}

	void showLoadError(CharSequence message) {
		if (getActivity() == null) {
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton("确定", new DialogOkListener(this))
				.setCancelable(false)
				.show();
	}

	void onDialogConfirmed() {
		close();
	}

	private void close() {
		if (isAdded()) {
			getFragmentManager().popBackStack();
		}
	}

	/** Kept for the loading and error-report threads; there is nothing to run in the background. */
	static void runBackgroundTask() {
		Logger.d(TAG, "runBackgroundTask");
	}

	static void onZoomChanged() {
		Logger.d(TAG, "onZoomChanged");
	}

	/** Starts playing the selection at startPosition, or pauses when playing. */
	void playFrom(int startPosition) {
		if (isPlaying) {
			handlePause();
			return;
		}
		if (player == null || soundFile == null) {
			return;
		}
		int startMs = waveformView.pixelsToMillisecs(startPosition);
		playEndMs = waveformView.pixelsToMillisecs(endPos);
		try {
			if (seekTestPassed) {
				playOffsetMs = 0;
				player.seekTo(startMs);
			} else {
				// The player cannot seek accurately here, so it plays a copy of the selection.
				File selection = new File(getActivity().getCacheDir(), "selection.wav");
				int startFrame = waveformView.pixelsToFrames(startPosition);
				soundFile.writeFile(selection, startFrame, waveformView.pixelsToFrames(endPos) - startFrame);
				player.reset();
				player.setDataSource(selection.getAbsolutePath());
				player.prepare();
				playOffsetMs = startMs;
			}
		} catch (IOException e) {
			Logger.error(e);
			return;
		}
		player.setOnCompletionListener(new PlaybackCompletionListener(this));
		player.start();
		isPlaying = true;
		playButton.setText("暂停");
		updateDisplay();
	}

	void handlePlaybackCompletion() {
		handlePause();
	}

	private void handlePause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		isPlaying = false;
		handler.removeCallbacks(displayUpdater);
		if (waveformView != null) {
			waveformView.setPlayback(-1);
			playButton.setText("播放");
		}
	}

	/**
	 * Moves the play line and scrolls towards offsetGoal (keeping the play line in view), then
	 * places the markers and shows the selection's times. While playing or scrolling it posts
	 * itself again.
	 */
	void updateDisplay() {
		if (soundFile == null || waveformView == null) {
			return;
		}
		int width = waveformView.getWidth();
		boolean again = false;
		if (isPlaying) {
			int now = player.getCurrentPosition() + playOffsetMs;
			if (now >= playEndMs) {
				handlePause();
			} else {
				int pos = waveformView.millisecsToPixels(now);
				waveformView.setPlayback(pos);
				if (pos < offset || pos >= offset + width) {
					offsetGoal = pos - width / 2;
				}
				again = true;
			}
		}
		offsetGoal = Math.max(0, Math.min(offsetGoal, maxPos - width));
		if (offset != offsetGoal) {
			int step = (offsetGoal - offset) / 4;
			offset = step == 0 ? offsetGoal : offset + step;
			again = true;
		}
		waveformView.setParameters(startPos, endPos, offset);
		placeMarker(startMarker, startPos);
		placeMarker(endMarker, endPos);
		infoText.setText(String.format(Locale.US, "%.3f - %.3f",
				waveformView.pixelsToMillisecs(startPos) / 1000.0, waveformView.pixelsToMillisecs(endPos) / 1000.0));
		handler.removeCallbacks(displayUpdater);
		if (again) {
			handler.postDelayed(displayUpdater, 30);
		}
	}

	private void placeMarker(ImageView marker, int pos) {
		int x = pos - offset;
		int width = waveformView.getWidth();
		if (width > 0 && (x < 0 || x > width)) {
			marker.setVisibility(View.INVISIBLE);
		} else {
			marker.setVisibility(View.VISIBLE);
			marker.setTranslationX(x - marker.getWidth() / 2f);
		}
	}

	/** Scrolls the start marker into view. */
	void showStartMarker() {
		showPosition(startPos);
	}

	/** Scrolls the end marker into view. */
	void showEndMarker() {
		showPosition(endPos);
	}

	private void showPosition(int pos) {
		int width = waveformView.getWidth();
		if (pos < offset || pos > offset + width) {
			offsetGoal = pos - width / 2;
		}
		updateDisplay();
	}

	/** A touch moves the marker nearer to it; the moved marker is dimmed until the touch ends. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (soundFile == null) {
			return false;
		}
		int pos = Math.max(0, Math.min(offset + (int) event.getX(), maxPos));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchingStart = Math.abs(pos - startPos) <= Math.abs(pos - endPos);
			(touchingStart ? startMarker : endMarker).setAlpha(128);
			moveMarker(pos);
			break;
		case MotionEvent.ACTION_MOVE:
			moveMarker(pos);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveMarker(pos);
			handler.post(touchingStart ? new ShowLeftMarkerRunnable(this) : new ShowRightMarkerRunnable(this));
			break;
		}
		return true;
	}

	private void moveMarker(int pos) {
		if (touchingStart) {
			startPos = Math.min(pos, endPos);
		} else {
			endPos = Math.max(pos, startPos);
		}
		updateDisplay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_save:
			saveRingtone();
			break;
		case R.id.editor_cancel:
			close();
			break;
		}
	}

	/** Writes the selected frames to a new WAV file beside the source, then saves or uploads it. */
	private void saveRingtone() {
		if (soundFile == null) {
			return;
		}
		handlePause();
		int startFrame = waveformView.pixelsToFrames(startPos);
		int endFrame = waveformView.pixelsToFrames(endPos);
		if (endFrame <= startFrame) {
			AppUtils.showToast(getActivity(), "请选择剪辑范围");
			return;
		}
		String base = StringUtils.getFileBaseName(audioFile.getPath()) + "_cut";
		File outFile = new File(audioFile.getParentFile(), base + ".wav");
		for (int i = 1; outFile.exists(); i++) {
			outFile = new File(audioFile.getParentFile(), base + i + ".wav");
		}
		double seconds;
		try {
			soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
			// Read the cut back to tell its length.
			CheapSoundFile saved = CheapSoundFile.create(outFile.getAbsolutePath(), new AlwaysContinueListener(this));
			seconds = (double) saved.getNumFrames() * saved.getSamplesPerFrame() / saved.getSampleRate();
		} catch (IOException e) {
			Logger.error(e);
			AppUtils.showToast(getActivity(), getResources().getString(R.string.error_message));
			return;
		}
		Logger.d(TAG, "saved " + outFile + ", " + seconds + " s");
		if (saveMode == SaveMode.SAVE_DOWNLOAD_FILE) {
			AppUtils.showToast(getActivity(), String.format(Locale.US, "已保存：%s（%.1f秒）", outFile.getAbsolutePath(), seconds));
			close();
		} else if (SessionManager.isLoggedIn(getActivity())) {
			new UploadTask(outFile).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.postDelayed(timerRunnable, 100L);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(timerRunnable);
		handlePause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		keepLoading = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Uploads the cut as the user's DIY ring with a progress dialog. uploadStream and
	 * uploadConnection are set only while UploadCallback reports a write, so a cancel can close them.
	 */
	final class UploadTask extends ProgressTask<Void, Void, BaseResponse> {
		DataOutputStream uploadStream;
		HttpURLConnection uploadConnection;
		private final File file;
		private final FragmentActivity activity;

		UploadTask(File file) {
			super(getActivity(), "上传中");
			this.file = file;
			this.activity = getActivity();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return SongRepository.uploadDiyRing(activity, file, song.getSongName(), song.getSingerName(),
					SessionManager.getCurrentUser(), new UploadCallback(this));
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
			}
		}

		@Override
		protected void onCancelRequested() {
			if (uploadStream != null) {
				try {
					uploadStream.close();
				} catch (IOException e) {
					Logger.error(e);
				}
				uploadStream = null;
			}
			if (uploadConnection != null) {
				uploadConnection.disconnect();
				uploadConnection = null;
			}
		}
	}
}
