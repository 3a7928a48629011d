/*
 * Opens VIP membership. Both buttons take the same path: a logged-in user who is not yet at
 * SORT_SECOND gets a ConfirmDialog, and VipPaymentListener turns its two buttons into VipOpenTask
 * runs with 1 or 2 months. The task checks the stored user fields and then calls
 * MusicApi.verifyAuthCode. On code 0 it marks the user SORT_SECOND, saves the user, sets the
 * session VIP flag and goes back. Every non-null response shows its message as a toast.
 */
package com.symerio.musicbox.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.constants.StatusCodes;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.ui.service.SessionManager;

import panda.android.libs.AppUtils;
import panda.android.libs.BaseFragment;

public final class VipFragment extends BaseFragment {

    /**
     * Get the layout Id.
     *
     * @return the layout Id
     */
    @Override
    public final int getLayoutId() {
        return R.layout.vip;
    }

    @Override
    public final int[] getTextIds() {
        return null;
    }

    @Override
    public final CharSequence[] getTexts() {
        return null;
    }

    @Override
    public final int[] getClickableIds() {
        // Both ids are handled identically in onClick.
        return new int[] {R.id.button_vip_sort_one, R.id.button_vip_sort_two};
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
		case R.id.button_vip_sort_one:
		case R.id.button_vip_sort_two:
			// A user who is not logged in gets no feedback; the click does nothing.
			if (SessionManager.isLoggedIn(getActivity())) {
				SongInfo songInfo = SessionManager.getCurrentUser();
				// A user already at SORT_SECOND gets a toast and no dialog.
				if (songInfo.getDuration() == StatusCodes.SORT_SECOND) {
					AppUtils.showToast(getActivity(), "您已经是高级会员了");
					break;
				}
				/* Ask the user to choose a billing option */
				ConfirmDialog.DialogActionListener listener = new VipPaymentListener(this);
				// The dialog's positive and negative buttons map to month counts 1 and 2 in
				// VipPaymentListener.
				new ConfirmDialog(getActivity(), "提示", "请选择计费方式", "8元/月", "8M/月", listener).show();
			}
			break;
        }
    }
    
    final class VipOpenTask extends ProgressTask {
		/**
		 * Sent unchanged to verifyAuthCode as the number of months.
		 */
		private Integer monthCount;

        public VipOpenTask(Integer monthCount) {
        	super(VipFragment.this.getActivity(), "会员开通中");
            this.monthCount = monthCount;
        }

        @Override
        protected final Object doInBackground(Object... param) {
            return this.requestVip();
        }

        private BaseResponse requestVip() {
            FragmentActivity activity = VipFragment.this.getActivity();
            BaseResponse response = null;

            SongInfo songInfo = SessionManager.getCurrentUser();
            // Local check before any request: the song name must be exactly 11 characters and the
            // lyric URL at least 10. For example, a 10-character name returns code 100 with no API
            // call.
            if (songInfo == null || songInfo.getSongName() == null || songInfo.getSongName().length() != 11
                    || songInfo.getLyricUrl() == null || songInfo.getLyricUrl().length() < 10) {
                response = new BaseResponse();
                response.setCode(100);
                response.setMessage("请检查用户信息，或者重新登录");
            }

            else {
            	/* Open VIP */
            	response = MusicApi.verifyAuthCode(songInfo.getSongName(), songInfo.getLyricUrl(), monthCount);
                // The API response is used without a null check, so verifyAuthCode must return
                // one.
                if (response.getCode() == 0) {
                	// Local and stored state change only on code 0; any other code leaves the user
                	// as it was.
                	songInfo.setDuration(StatusCodes.SORT_SECOND);
                	MusicDataStore.saveUserInfo(activity, songInfo);
                }
            }

            return response;
        }

        @Override
        protected final void onPostExecute(Object result) {
            BaseResponse response = (BaseResponse) result;
            super.onPostExecute(response);
            // A null result shows nothing and leaves the fragment open.
            if (response != null) {
        	    AppUtils.showToast(VipFragment.this.getActivity(), response.getMessage());
                if (response.getCode() == 0) {
                    SessionManager.setVip(true);
                    // Leaves the fragment only on success, so after a failure the user stays here
                    // and can try again.
                    VipFragment.this.goBack();
                }
		    }
        }
    }
}
