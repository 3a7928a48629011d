/*
 * Maps both ConfirmDialog buttons to VIP purchases: positive runs VipOpenTask with 1 month,
 * negative with 2.
 */
package com.symerio.musicbox.ui;

final class VipPaymentListener
		implements ConfirmDialog.DialogActionListener {

	final VipFragment owner;
	
	VipPaymentListener(VipFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPositive() {
		VipFragment.VipOpenTask task = this.owner.new VipOpenTask(1);
		task.execute(new Void[0]);
	}
	
	@Override
	public final void onNegative() {
		VipFragment.VipOpenTask task = this.owner.new VipOpenTask(2);
		task.execute(new Void[0]);
	}
}
