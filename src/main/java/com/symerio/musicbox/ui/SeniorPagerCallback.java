/*
 * Connects a ConfirmDialog to HomeFragment: confirming opens the membership page set to
 * PAGER_SENIOR in the top slot of the fragment's activity.
 */
package com.symerio.musicbox.ui;

final class SeniorPagerCallback
  implements ConfirmDialog.DialogActionListener
{
  final HomeFragment homeFragment;

  SeniorPagerCallback(HomeFragment homeFragment)
  {
    this.homeFragment = homeFragment;
  }

  @Override
  public final void onNegative()
  {
  }

  @Override
  public final void onPositive()
  {
    // The activity is fetched when the user confirms, not when the callback is built.
    HomeFragment.showInTopSlot(this.homeFragment.getActivity(), MembershipFragment2.newInstanceOf(MembershipFragment2.MemberType.PAGER_SENIOR));
  }
}
