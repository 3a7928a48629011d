package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import panda.android.libs.BaseFragment;

/**
 * A page with a title: the panda BaseFragment plus the title argument set by withTitle.
 */
public abstract class TitledFragment extends BaseFragment {

	static final String TITLE_ARG = "title";

	/**
	 * Stores the page title in the fragment's arguments and returns the same fragment.
	 */
	public static Fragment withTitle(String title, Fragment fragment) {
		Bundle args = fragment.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putString(TITLE_ARG, title);
		fragment.setArguments(args);
		return fragment;
	}
}
