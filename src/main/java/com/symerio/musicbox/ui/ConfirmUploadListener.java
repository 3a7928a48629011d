package com.symerio.musicbox.ui;

final class ConfirmUploadListener implements ConfirmDialog.DialogActionListener {

	final SongMenuPopup dialog;
	
	ConfirmUploadListener(SongMenuPopup dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onPositive() {
		// Only the positive choice starts the purchase. The negative one does nothing.
		dialog.new OrderRingTask().execute(new Void[0]);
	}

	@Override
	public final void onNegative() {
		/* Do nothing */
	}
}
