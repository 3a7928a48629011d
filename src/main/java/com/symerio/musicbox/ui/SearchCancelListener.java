package com.symerio.musicbox.ui;

import android.content.DialogInterface;

/**
 * Listener to the cancel action of the search progress dialog.
 */
final class SearchCancelListener
		implements DialogInterface.OnCancelListener {

	final SearchFragment.SearchTask task;
	
	SearchCancelListener(SearchFragment.SearchTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// cancel(true) also interrupts the running background search. The check skips a task that
		// is already cancelled.
		if (!task.isCancelled()) {
			task.cancel(true);
		}
	}
}
