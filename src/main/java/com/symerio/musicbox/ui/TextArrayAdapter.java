/*
 * Adapter for ShareInfo items that shows each item's board name in both the closed view and the
 * drop-down list. The constructor copies the given list into the adapter, using addAll on API 11
 * and later and adding items one by one otherwise. getView finds tv_name inside the row, while
 * getDropDownView casts the whole drop-down view to TextView, so text_drop_down_view must have a
 * TextView at its root.
 */
package com.symerio.musicbox.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.model.ShareInfo;

import java.util.List;

public class TextArrayAdapter extends ArrayAdapter<ShareInfo> {

	private static final String TAG = TextArrayAdapter.class.getSimpleName();

	public TextArrayAdapter(Context context, List<ShareInfo> items) {
		super(context, R.layout.text_view, R.id.tv_name);
		if (items != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				addAll(items);
			} else {
				for (ShareInfo item : items) {
					add(item);
				}
			}
		}
		setDropDownViewResource(R.layout.text_drop_down_view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		TextView textView = (TextView) view.findViewById(R.id.tv_name);
		// The board name replaces the toString text that ArrayAdapter put into tv_name.
		String text = getItem(position).getBoardName();
		textView.setText(text);

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
		String text = getItem(position).getBoardName();
		textView.setText(text);

		return textView;
	}
}
