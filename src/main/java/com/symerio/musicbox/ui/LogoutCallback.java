/*
 * Turns a ConfirmDialog answer into a logout: a positive answer starts a new LogoutTask on the
 * stored PersonalFragment.
 */
package com.symerio.musicbox.ui;

final class LogoutCallback
  implements ConfirmDialog.DialogActionListener
{
  final PersonalFragment personalFragment;

  LogoutCallback(PersonalFragment personalFragment)
  {
    this.personalFragment = personalFragment;
  }

  @Override
  public final void onNegative()
  {
  }

  @Override
  public final void onPositive()
  {
    this.personalFragment.new LogoutTask().execute();
  }
}
