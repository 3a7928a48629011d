/*
 * Starts a search when the keyboard's search action fires by running a new
 * SearchFragment.SearchTask on the stored root view. It returns true only for that action, so
 * other editor actions keep their default handling.
 */
package com.symerio.musicbox.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener to search action of the text editor.
 */
final class SearchEditorActionListener
		implements TextView.OnEditorActionListener {

	final SearchFragment fragment;
	
	private final View view;
	
	SearchEditorActionListener(SearchFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        	// A fresh task per action, since each task instance can execute once.
        	SearchFragment.SearchTask task = fragment.new SearchTask(view);
        	task.execute();
        	handled = true;
        }
        return handled;
	}

}
