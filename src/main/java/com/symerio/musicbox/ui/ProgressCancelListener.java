/*
 * Cancel handler for a progress task's dialog. Unless the task is already cancelled, it runs the
 * task's cancel hook first and then cancels the task with interruption allowed.
 */
package com.symerio.musicbox.ui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
   final ProgressTask owner;

   ProgressCancelListener(ProgressTask progressTask) {
      owner = progressTask;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if (!owner.isCancelled()) {
         owner.onCancelRequested();
         owner.cancel(true);
      }
   }
}
