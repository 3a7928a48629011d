/*
 * Upload form reused to start a ringtone. It relabels the upload button and shows a status line
 * that depends on membership. When the form is valid, it builds a song from the entered path, name
 * and singer and opens the ringtone editor for it in the bottom slot. Clicks that choose music or
 * open settings must pass a membership check before the parent's handling.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.symerio.musicbox.ui.R;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.service.SessionManager;

import panda.android.libs.AppUtils;

public class MakeRingtoneFragment extends UploadFragment {
	private final static String TAG = MakeRingtoneFragment.class.getSimpleName();
	private TextView statusText;

	public static Fragment newInstance() {
		return withTitle("制作我的炫铃", new MakeRingtoneFragment());
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);

		statusText = (TextView) root.findViewById(R.id.status_text);

		((Button) root.findViewById(R.id.buttonUpload)).setText("制作");
		// updateStatus writes into statusText, so it must run after the lookup above.
		updateStatus();
		return root;
	}

	private void updateStatus() {
		String status;
		if (!SessionManager.isMember()) {// 不是会员？
			status = "  开通会员享受无限次设置个性炫铃功能！";
		} else {
			status = "  多彩生活，个性炫铃！";
		}
		statusText.setText(status);
	}

	/*
	 * 界面重新获得焦点时更新状态。
	 */
	@Override public final void onFragmentResume() {
		super.onFragmentResume();
		updateStatus();
	}

	@Override public void onClick(View v) {
		// Membership gate for choosing music (the browse button and the path field of this page)
		// and the two setting ids. A failed check drops the click. There is no break, so a passing
		// check falls through to the dispatch below.
		switch (v.getId()) {
		case R.id.buttonLocalBrowse:
		case R.id.editPath:
		case R.id.selectMusic:
		case R.id.setting:
		case R.id.setting_cont:
			if (!SessionManager.checkMembership(getActivity())) {
				return;
			}
		}

		switch (v.getId()) {
		case R.id.buttonUpload:
			if (validateInput()) {
				FragmentActivity activity = getActivity();
				AppUtils.hideKeyboard(activity);
				// The fields are read after this call. popBackStack is asynchronous, so the views
				// still hold the user's input here.
				getFragmentManager().popBackStack();
				SongRes song = new SongRes();
				// Gives the song the same type key that the DIY list page queries.
				song.setType("colorring_jingdiandiy");
				String path = getFileNameView().getText().toString();
				// The entered file path is stored as the play URL.
				song.setPlayUrls(path);
				song.setSongName(getSongNameView().getText().toString());
				song.setSingerName(getSingerView().getText().toString());
				Fragment ringtoneEditor = RingtoneEditor.newInstance(song);
				HomeFragment.showInBottomSlot(activity, ringtoneEditor);
			}
			break;
		// All other ids go to the parent form, including the gated ones once they have passed the
		// check.
		default:
			super.onClick(v);
		}
	}

	@SuppressWarnings("unused") private void saveSong(SongRes song) {
		Fragment ringtoneEditor = RingtoneEditor.newInstance(song);
		HomeFragment.showInBottomSlot(getActivity(), ringtoneEditor);
	}
}
