/*
 * A focusable, wrap-content popup that lists boards in a pull-to-refresh list, with item taps and
 * pulls passed to listeners the caller supplies. The constructor inflates the layout and binds the
 * list at once, so the list is ready before the popup is shown. updateBoards later installs a new
 * adapter over a new board list.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symerio.musicbox.R;
import com.symerio.musicbox.model.ShareInfo;

import java.util.ArrayList;

public final class BoardPopupWindow extends PopupWindow {

	private ArrayList<ShareInfo> boards;
	private AdapterView.OnItemClickListener itemClickListener;
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Package-visible so that PopupTouchListener can find the title view inside it.
	 */
	View contentView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private ArrayAdapter<ShareInfo> adapter;

	public BoardPopupWindow(Activity activity, final ArrayList<ShareInfo> boards,
			AdapterView.OnItemClickListener itemClickListener,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		super(activity);
		this.itemClickListener = itemClickListener;
		this.refreshListener = refreshListener;
		this.boards = boards;
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = this.inflater.inflate(R.layout.popup_board, null);
		setContentView(this.contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(167772160));

		// Touches that reach the content view itself go to PopupTouchListener, which dismisses the
		// popup on a release above the title.
		this.contentView.setOnTouchListener(new PopupTouchListener(this));

		bindList();
	}

	private void bindList() {
		this.pullListView = (PullToRefreshListView) this.contentView
				.findViewById(R.id.board_list);
		this.pullListView.setOnRefreshListener(this.refreshListener);
		// The adapter and item listener go on the inner ListView that the pull-to-refresh wrapper
		// hosts, while the refresh listener stays on the wrapper.
		this.listView = this.pullListView.getRefreshableView();
		this.adapter = new TextArrayAdapter(this.activity, this.boards);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
	}

	public final void updateBoards(ArrayList<ShareInfo> boards) {
		this.boards = boards;
		// Replaces both the stored list and the adapter, so the list shows exactly the boards
		// passed in.
		adapter = new TextArrayAdapter(this.activity, this.boards);
		this.listView.setAdapter(adapter);
	}
}
