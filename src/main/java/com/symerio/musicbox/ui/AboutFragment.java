/*
 * Supplies the static about screen to the titled-fragment base class: it names the main_about
 * layout, declares no text or clickable view ids, and hands clicks and view creation straight to
 * the base class.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symerio.musicbox.R;

/**
 * 关于视图
 * 
 */
public final class AboutFragment extends TitledFragment {

    public AboutFragment() {

    }

    /**
     * Use this factory rather than the bare constructor, so that the title is attached through
     * withTitle before the fragment is shown.
     */
    public static Fragment newInstance() {
        return withTitle("关      于", new AboutFragment());
    }

    /**
     * 布局
     */
	@Override
	public final int getLayoutId() {
		return R.layout.main_about;
	}

	@Override
    public final CharSequence[] getTexts() {
        return null;
	}

	@Override
    public final int[] getTextIds() {
        return null;
	}

    /**
     * 可点击控件
     */
	@Override
    public final int[] getClickableIds() {
        return null;
	}

    /**
	 * 控件点击回调
     */
    @Override
	public final void onClick(View view) {
		// No view id has its own case, so every click falls through to the base handler.
		switch (view.getId()) {
		default:
			break;
		}

		super.onClick(view);
	}

	public static final String MEMBERSHIP_NAMES[] = { "普通会员", "高级会员" };

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
