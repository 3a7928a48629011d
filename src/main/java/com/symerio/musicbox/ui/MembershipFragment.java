/*
 * Membership purchase screen. The first button checks login and the current user's duration value.
 * It then either shows a toast that a level is already held, or opens a confirm dialog whose
 * listener starts MembershipOpenTask. The second button switches the supplied ViewPager to page 1.
 * The task validates the user, calls the API in the background, and on code 0 updates and saves
 * the stored user. It then shows the response message and navigates back.
 */
package com.symerio.musicbox.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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

/**
 * 会员开通视图
 * 
 */
public final class MembershipFragment extends BaseFragment {

	private ViewPager viewPager = null;

	/**
	 * The pager is kept in a plain field that may be null, which is why the click handler checks
	 * it before use.
	 */
	public static MembershipFragment newInstance(ViewPager viewPager) {
		MembershipFragment fragment = new MembershipFragment();
		fragment.viewPager = viewPager;
		return fragment;
	}

    /**
     * 布局
     */
	@Override
	public final int getLayoutId() {
		return R.layout.purchase_membership;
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
        return new int[] { R.id.purchase_go_vip, R.id.purchase_go_vip_plus };
	}

    /**
     * 控件点击回调
     */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.purchase_go_vip:
			// If checkLogin returns false, nothing else happens for this click.
			if (SessionManager.checkLogin(getActivity())) {
				SongInfo user = SessionManager.getCurrentUser();
				// Only the values StatusCodes.SORT_FIRST and SORT_SECOND count as already being a
				// member; any other duration leads to the billing dialog.
				if (user.getDuration() == StatusCodes.SORT_FIRST) {
					AppUtils.showToast(getActivity(), "您已经是普通会员了");
				} else if (user.getDuration() == StatusCodes.SORT_SECOND) {
					AppUtils.showToast(getActivity(), "您已经是高级会员了");
				} else {
					new ConfirmDialog(getActivity(), "提示", "请选择计费方式", "5元/月", "5M/月", new MembershipDialogListener(MembershipFragment.this)).show();
				}
			}
			break;
		case R.id.purchase_go_vip_plus:
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开通任务
	 */
	final class MembershipOpenTask extends ProgressTask {

		/**
		 * Passed unchanged to MusicApi.sendAuthCode as the requested level.
		 */
		private Integer memberLevel;

		public MembershipOpenTask(Integer memberLevel) {
			super(MembershipFragment.this.getActivity(), "会员开通中");
			this.memberLevel = memberLevel;
		}

		@Override
		protected final Object doInBackground(Object... args) {
            // This runs in the background and reads the current user when the task executes, not
            // when the dialog was shown.
            FragmentActivity activity = getActivity();
            SongInfo user = SessionManager.getCurrentUser();
            Integer memberLevel = this.memberLevel;
            BaseResponse response = openMembership(activity, user, memberLevel);

			return response;
		}

		@Override
		protected final void onPostExecute(Object result) {
            BaseResponse response = (BaseResponse) result;
            super.onPostExecute(response);
			handleResult(response);
		}

        private void handleResult(BaseResponse response) {
			if (response != null) {
				AppUtils.showToast(getActivity(), response.getMessage());
                // Only code 0 closes the screen through goBack; any other code leaves the user
                // here after the toast.
                if (response.getCode().intValue() == 0) {
                    goBack();
                }
            }
        }

        private BaseResponse openMembership(FragmentActivity activity, SongInfo user, Integer memberLevel) {
            BaseResponse response;
            if (checkCondition(user)) {
                response = MusicApi.sendAuthCode(user.getSongName(), user.getLyricUrl(), memberLevel);
                // On success the duration becomes SORT_FIRST for either level and is saved with
                // saveUserInfo, so a later click on the first button takes the already-a-member
                // branch.
                if (response.getCode().intValue() == 0) {
                    user.setDuration(StatusCodes.SORT_FIRST);
                    MusicDataStore.saveUserInfo(activity, user);
                }
            } else {
                // This response is built locally with code 100; because the code is not 0,
                // handleResult shows its message but does not go back.
                response = new BaseResponse();
                response.setCode(100);
                response.setMessage("请检查用户信息，或者重新登录");
            }
            return response;
        }

        private boolean checkCondition(SongInfo user) {
            // Requires a user whose getSongName is exactly 11 characters and whose getLyricUrl is
            // at least 10 characters; a 10-character name, for example, fails, and no request is
            // sent.
            return user != null && user.getSongName() != null && user.getSongName().length() == 11 && user.getLyricUrl() != null && user.getLyricUrl().length() >= 10;
        }
    }
}
