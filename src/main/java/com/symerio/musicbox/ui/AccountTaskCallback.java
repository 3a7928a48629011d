/*
 * Holds the RingtoneBoxPopup passed in and answers a ConfirmDialog for it, acting on the popup
 * only on a positive answer.
 */
package com.symerio.musicbox.ui;

/**
 * Confirming starts the popup's SetRingtoneTask. Cancelling does nothing.
 */
final class AccountTaskCallback
  implements ConfirmDialog.DialogActionListener
{
  final RingtoneBoxPopup popup;

  AccountTaskCallback(RingtoneBoxPopup paramRingtoneBoxPopup)
  {
    this.popup = paramRingtoneBoxPopup;
  }

  @Override
  public final void onNegative()
  {
  }

  @Override
  public final void onPositive()
  {
    // Each confirmation builds a new inner task on the stored popup, so every positive answer
    // starts its own run.
    this.popup.new SetRingtoneTask().execute(new Void[0]);
  }
}
