/*
 * Login page. A tap on the login button copies the phone, password and checkbox states into
 * fields, then starts a LoginTask. The task checks the input and calls MusicApi.login in the
 * background, saving the user info when the code is 0. On the UI thread it shows the message and,
 * on success, sets the current session user and goes back. The register button swaps this page for
 * the register page, and onResume closes the page when the stored account already has the second
 * page type.
 */
package com.symerio.musicbox.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.constants.StatusCodes;
import com.symerio.musicbox.controller.util.RegexUtils;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.ui.service.SessionManager;
import panda.android.libs.AppUtils;

public final class LoginFragment extends TitledFragment {
	private EditText phoneInput;
	private EditText passwordInput;
	private CheckBox rememberBox;
	/**
	 * Captured at login time, like autoLogin; nothing shown reads either flag.
	 */
	private boolean rememberMe;
	private CheckBox autoLoginBox;
	private boolean autoLogin;

	/**
	 * A snapshot of the inputs taken on the click; the task reads these fields, not the EditTexts.
	 */
	private String phone;
	private String password;

	public static Fragment newInstance() {
		return withTitle("登   录", new LoginFragment());
	}

	@Override
	public int getLayoutId() {
		return R.layout.user_login_fragment;
	}
	@Override
	public CharSequence[] getTexts() {
		return null;
	}
	@Override
	public int[] getTextIds() {
		return null;
	}
	@Override
	public int[] getClickableIds() {
		return new int[] {
				R.id.login_login_btn,R.id.login_reg_btn,
		};
	}
	
	// 登录任务,为每一次尝试登录创建一个新任务
	final class LoginTask extends ProgressTask {
		/**
		 * The progress label "登录中" is shown while the task runs.
		 */
		public LoginTask() {
			super(getActivity(), "登录中");
		}

		/**
		 * Checks run in order, each failure giving code 100 with a message: missing input, then a
		 * length other than 11, then a number the regex rejects. For example, "13012345678"
		 * passes, while "13312345678" fails because after 13 the regex only allows 0, 1 or 2.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			FragmentActivity ctx = getActivity();
			String mobile = phone;
			String validateCode = password;
			SongInfo rspInfo = null;
			if (mobile != null && validateCode != null) {
				if (mobile.length() != 11) {
					rspInfo = new SongInfo();
					rspInfo.setCode(100);
					rspInfo.setMessage("请输入11位联通号码");
				} else if (!RegexUtils.matches(mobile, "^1(3[012]|4[5]|5[56]|8[56])\\d{8}$")) {
					rspInfo = new SongInfo();
					rspInfo.setCode(100);
					rspInfo.setMessage("非联通号码，请输入联通号码");
				} else {
					rspInfo = MusicApi.login(mobile, validateCode);
					// A null reply becomes an empty SongInfo, so the code check below and
					// onPostExecute always get an object.
					if (rspInfo == null) {
						rspInfo = new SongInfo();
					}
					if (rspInfo.getCode() == 0) {
						MusicDataStore.saveUserInfo(ctx, rspInfo);
					}

				}

			} else {
				rspInfo = new SongInfo();
				rspInfo.setCode(100);
				rspInfo.setMessage("请检查手机号码，短息验证码，密码");

			}
			return rspInfo;
		}

		/**
		 * 登录验证结果
		 */
		@Override
		protected void onPostExecute(Object result) {
			// The server or validation message is shown for every result, but only code 0 sets the
			// session user and leaves the page.
			SongInfo rspInfo = (SongInfo) result;
			super.onPostExecute(rspInfo);
			if (rspInfo != null) {
				AppUtils.showToast(getActivity(), rspInfo.getMessage());
				if (rspInfo.getCode() == 0) {
					// 验证通过
					SessionManager.setCurrentUser(rspInfo);
					goBack();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		phoneInput = (EditText) v.findViewById(R.id.phone_input);
		passwordInput = (EditText) v.findViewById(R.id.password_input);
		rememberBox = (CheckBox) v.findViewById(R.id.login_remember_checkbox);
		autoLoginBox = (CheckBox) v.findViewById(R.id.login_auto_checkbox);
		return v;
	}

	/**
	 * 处理登录按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login_btn:
			rememberMe = rememberBox.isChecked();// 是否记住用户名
			autoLogin = autoLoginBox.isChecked();// 是否自动登录
			phone = phoneInput.getText().toString();
			password = passwordInput.getText().toString();
			new LoginTask().execute();
			break;
		case R.id.login_reg_btn:
			// The login page is popped first, so the register page takes its place instead of
			// stacking on top of it.
			getFragmentManager().popBackStack();
			HomeFragment.showInTopSlot(getActivity(), RegisterFragment.newInstance());
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Context ctx = SessionManager.getContext();
		// This runs on every resume, so the page closes itself whenever the stored account's page
		// type is PAGE_TYPE_SECOND.
		if (UserAccountLogic.getPageType(UserAccountLogic.loadAccount(ctx)) == StatusCodes.PAGE_TYPE_SECOND) {
			getFragmentManager().popBackStack();
		}
		
	}
}
