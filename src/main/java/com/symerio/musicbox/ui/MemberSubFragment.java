package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Generic sub page for a pager title that has no page of its own: it shows the title.
 */
public final class MemberSubFragment extends Fragment {

	public static Fragment newInstance(String title) {
		return TitledFragment.withTitle(title, new MemberSubFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText(getArguments().getString(TitledFragment.TITLE_ARG));
		return view;
	}
}
