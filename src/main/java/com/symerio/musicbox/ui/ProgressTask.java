package com.symerio.musicbox.ui;

import android.app.Dialog;
import android.content.Context;

import panda.android.libs.DialogUtils;

/**
 * Shows a progress dialog from onPreExecute until the task finishes or is cancelled. Cancelling
 * the dialog cancels the task.
 */
public abstract class ProgressTask<Params, Progress, Result> extends GenericAsyncTask<Params, Progress, Result> {
	private Dialog progressDialog;

	public ProgressTask(Context context, String message) {
		progressDialog = DialogUtils.createDialog(context, message);
		// The listener keeps this task, so cancelling the dialog can reach it.
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
	}

	/** {@inheritDoc} */
	@Override protected void onPreExecute() {
		progressDialog.show();
		super.onPreExecute();
	}

	/** {@inheritDoc} */
	@Override protected void onPostExecute(Result result) {
		dismissDialog();
		super.onPostExecute(result);
	}

	/**
	 * Nulling the field turns repeat calls into no-ops. Both onCancelled overloads and
	 * onPostExecute call this.
	 */
	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/** {@inheritDoc} */
	@Override protected void onCancelled(Result result) {
		dismissDialog();
		super.onCancelled(result);
	}

	/** {@inheritDoc} */
	@Override protected void onCancelled() {
		dismissDialog();
		super.onCancelled();
	}

	/**
	 * Method that a subclass can override to perform some special action when
	 * the progress dialog is cancelled. It is called before the task itself is
	 * cancelled.
	 */
	protected void onCancelRequested() {}
}
