package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

	/**
	 * Inflates the page through the panda base, then shows the title set by withTitle in the
	 * layout's titleView. A page made without a title keeps its layout as it is.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null && args.containsKey(TITLE_ARG)) {
			TextView titleView = (TextView) root.findViewById(R.id.titleView);
			titleView.setText(args.getString(TITLE_ARG));
		}
		return root;
	}
}
