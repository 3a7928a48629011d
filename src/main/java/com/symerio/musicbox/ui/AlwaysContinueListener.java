package com.symerio.musicbox.ui;

final class AlwaysContinueListener implements com.ringdroid.a.g.b {
	final RingtoneEditor owner;

	AlwaysContinueListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final boolean a(double fractionComplete) {
		return true;
	}
}
