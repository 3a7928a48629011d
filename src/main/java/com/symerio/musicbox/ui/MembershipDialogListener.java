/*
 * Bridges the billing-choice dialog to the membership fragment: each button starts a
 * MembershipOpenTask, with level 1 for the positive button and level 2 for the negative one.
 */
package com.symerio.musicbox.ui;

/**
 * 会员开通对话框监听
 * 
 */
final class MembershipDialogListener implements ConfirmDialog.DialogActionListener {

	final MembershipFragment fragment;

	MembershipDialogListener(MembershipFragment membershipFragment) {
		this.fragment = membershipFragment;
	}

	@Override
	public final void onPositive() {
		// The fragment.new form is required because MembershipOpenTask is an inner class tied to
		// that fragment instance.
		MembershipFragment.MembershipOpenTask task = fragment.new MembershipOpenTask(1);
		task.execute();
	}

	@Override
	public final void onNegative() {
		MembershipFragment.MembershipOpenTask task = fragment.new MembershipOpenTask(2);
		task.execute();
	}
}
