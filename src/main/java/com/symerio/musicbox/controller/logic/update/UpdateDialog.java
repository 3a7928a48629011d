/*
 * Shows the update summary with download and cancel buttons and drives the APK download. Download
 * starts an ApkDownloadTask whose UiDownloadListener posts events to the ProgressHandler, which
 * updates the progress views and clears downloadTask when the task ends. Cancel cancels the task
 * and dismisses the dialog. The package-visible fields activity, downloadTask, handler and the
 * progress views are shared with these helper classes, and stopping the dialog also cancels the
 * download.
 */
package com.symerio.musicbox.controller.logic.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.util.AppInfo;

/**
 * Usage: new UpdateDialog(activity, info, null).show();
 */
public class UpdateDialog extends Dialog {
	static final String TAG = UpdateDialog.class.getSimpleName();
	static final String SPACE_FULL_MESSAGE = "存储空间不足！";
	static final String NETWORK_ERROR_MESSAGE = "网络异常，请稍后重试！";
	static final int MSG_STARTED = 0;
	static final int MSG_PROGRESS = 1;
	static final int MSG_COMPLETED = 2;
	static final int MSG_NETWORK_ERROR = 3;
	static final int MSG_SPACE_FULL = 4;
	Activity activity;
	private DownloadInfo info;
	UpdateCallback callback;
	private TextView headerView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private Button downloadButton;
	private Button cancelButton;
	FrameLayout progressContainer;
	ProgressBar progressBar;
	TextView progressText;
	/**
	 * Stays non-null while a task started here has not reported completion or an error, so a
	 * second click does not start a second download.
	 */
	AsyncTask<Void, Integer, Integer> downloadTask;
	/**
	 * Created along with the dialog, so it belongs to the thread that builds the dialog;
	 * UiDownloadListener posts through it to reach the views.
	 */
	Handler handler = new ProgressHandler(this);

	public UpdateDialog(Activity activity, DownloadInfo info,
			UpdateCallback callback) {
		super(activity, R.style.MesDialogTheme);
		this.activity = activity;
		this.info = info;
		this.callback = callback;

		// The layout must be set before the findViewById calls, since they search it.
		setContentView(R.layout.dialog_update);

		descriptionView = (TextView) findViewById(R.id.dialog_update_description);
		descriptionView.setText(this.info.summary);

		downloadButton = (Button) findViewById(R.id.dialog_update_download);
		cancelButton = (Button) findViewById(R.id.dialog_update_cancel);
		downloadButton.setOnClickListener(new ButtonClickListener());
		cancelButton.setOnClickListener(new ButtonClickListener());

		progressContainer = (FrameLayout) findViewById(R.id.dialog_update_fl_progress);
		progressBar = (ProgressBar) findViewById(R.id.dialog_update_progressbar);
		progressText = (TextView) findViewById(R.id.dialog_update_progress_text);

		setOnDismissListener(new DismissListener(this));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	private void initViews(){
		descriptionView = (TextView) findViewById(R.id.dialog_update_description);
		descriptionView.setText(this.info.summary);

		downloadButton = (Button) findViewById(R.id.dialog_update_download);
		cancelButton = (Button) findViewById(R.id.dialog_update_cancel);
		downloadButton.setOnClickListener(new ButtonClickListener());
		cancelButton.setOnClickListener(new ButtonClickListener());

		progressContainer = (FrameLayout) findViewById(R.id.dialog_update_fl_progress);
		progressBar = (ProgressBar) findViewById(R.id.dialog_update_progressbar);
		progressText = (TextView) findViewById(R.id.dialog_update_progress_text);

		setOnDismissListener(new DismissListener(this));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStop() {
		// Stopping the dialog, as on dismiss, cancels a running download so it does not go on
		// after the dialog is gone.
		cancelDownload();
		super.onStop();
	}

	private void startDownload() {
		if (downloadTask == null) {

			// The task builds its file names from info.packageName, so this app's package is
			// filled in before the task starts.
			info.downloadDir = AppInfo
					.getStorageDir(activity);
			info.packageName = activity.getPackageName();

			// execute() returns the task itself, which is kept so a restart can be blocked and the
			// task cancelled.
			downloadTask = new ApkDownloadTask(activity, info, "MusicBox",
					new UiDownloadListener(this)).execute();
		}
	}

	private void cancelDownload() {
		if(downloadTask != null){
			// Passing true also interrupts the worker thread; doDownload and downloadFile check
			// isCancelled between attempts and between chunks.
			downloadTask.cancel(true);
		}
	}

	public interface UpdateCallback {

		void onDismissed();

	}

	public final class ButtonClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_update_download:
				startDownload();
				break;
			case R.id.dialog_update_cancel:
				cancelDownload();
				dismiss();
				break;

			}
		}

	}

}
