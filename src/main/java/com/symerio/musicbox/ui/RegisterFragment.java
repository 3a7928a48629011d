/*
 * Registration screen that reads its four text fields on every button click and hands the work to
 * background tasks. One task requests an SMS verification code; the other submits phone, code and
 * password to get a session. Both tasks check the phone locally first. When a check fails they
 * return a response with code 100 and a message, and make no network call. A successful
 * registration saves the user in the local store and the session, then goes back; onResume also
 * pops the screen once the user's page type is the second type. The login button swaps this screen
 * for the login fragment.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.constants.StatusCodes;
import com.symerio.musicbox.controller.util.RegexUtils;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.ui.service.SessionManager;

import panda.android.libs.AppUtils;

public final class RegisterFragment extends BaseFragment {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText inviteCodeEdit;
    private EditText passwordEdit;

    /**
     * Snapshots of the text fields, refreshed at the start of every click; the tasks read these
     * fields rather than the views, so they see the values as they were when the button was
     * pressed.
     */
    private String phone = "";
    private String code = "";
    private String inviteCode = "";
    private String password = "";

    public static Fragment newInstance() {
        return withTitle("注   册", new RegisterFragment());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.register_act;
    }

    @Override
    public final int[] getMenuIds() {
        return null;
    }

    @Override
    public final CharSequence[] getMenuTitles() {
        return null;
    }

    @Override
    public final int[] getButtonIds() {
        // Ids of the three buttons that onClick dispatches on.
        return new int[]{R.id.getCode, R.id.register, R.id.login};
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are looked up in the view returned by the base class, and onClick
        // dereferences all four, so clicks can be handled only after this has run.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.phoneEdit = (EditText) v.findViewById(R.id.phoneEdit);
        this.codeEdit = (EditText) v.findViewById(R.id.codeEdit);
        this.inviteCodeEdit = (EditText) v.findViewById(R.id.inviteCodeEdit);
        this.passwordEdit = (EditText) v.findViewById(R.id.passwordEdit);
        return v;
    }

    @Override
    public final void onClick(View v) {
        phone = phoneEdit.getText().toString();
        code = codeEdit.getText().toString();
        inviteCode = inviteCodeEdit.getText().toString();
        password = passwordEdit.getText().toString();

        switch (v.getId()) {
            case R.id.getCode:
                new SendCodeTask().execute();
                break;
            case R.id.register:
                new RegisterTask().execute();
                break;
            case R.id.login:
                // Pops this screen first, so the login screen replaces it instead of stacking on
                // top of it.
                getFragmentManager().popBackStack();
                HomeFragment.showInTopSlot(getActivity(), LoginFragment.newInstance());
                // falls through to the base handling
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Leaves the screen whenever it resumes for a user whose page type is the second type.
        if (UserAccountLogic.getPageType(SessionManager.getUser()) == StatusCodes.PAGE_TYPE_SECOND) {
            getFragmentManager().popBackStack();
        }
    }

    final class SendCodeTask extends ProgressTask {

        @Override
        protected final BaseResponse doInBackground(Object... params) {
            String phone = RegisterFragment.this.phone;

            BaseResponse sms;
            // Validation order is null, then a length of exactly 11, then the prefix pattern; only
            // a phone that passes all three reaches the network.
            if (phone == null) {
                sms = new BaseResponse();
                sms.setCode(100);
                sms.setMessage("请输入手机号码");
            } else if (phone.length() != 11) {
                sms = new BaseResponse();
                sms.setCode(100);
                sms.setMessage("请输入11位联通号码");
            } else {
                // The pattern needs a 1, then one of the groups 30, 31, 32, 45, 55, 56, 85 or 86,
                // then eight more digits; for example 13012345678 passes and 13312345678 is
                // refused.
                if (!RegexUtils.matches(phone, "^1(3[012]|4[5]|5[56]|8[56])\\d{8}$")) {
                    sms = new BaseResponse();
                    sms.setCode(100);
                    sms.setMessage("非联通号码，请输入联通号码");
                } else {
                    // The API reply is returned as is; if it is null, onPostExecute skips the
                    // toast.
                    sms = MusicApi.requestVerifyCode(phone);
                }
            }
            return sms;
        }

        public SendCodeTask() {
            super(RegisterFragment.this.getActivity(), "验证码下发中");
        }

        @Override
        protected final void onPostExecute(Object result) {
            BaseResponse aResult = (BaseResponse) result;
            super.onPostExecute(aResult);
            // Every non-null result is shown as a toast of its message, whether it is a local
            // validation failure or a server reply.
            if (aResult != null) {
                AppUtils.showToast(RegisterFragment.this.getActivity(), aResult.getMessage());
            }
        }
    }


    final class RegisterTask extends ProgressTask {

        @Override
        protected final SongInfo doInBackground(Object... params) {
            // Read once here so the same activity is passed to the local store if the session
            // succeeds.
            FragmentActivity activity = getActivity();
            String phone = RegisterFragment.this.phone;
            String code = RegisterFragment.this.code;
            String password = RegisterFragment.this.password;

            SongInfo user;
            // Same phone checks as the code request, but code and password must also be non-null
            // before anything is sent.
            if (phone == null || code == null || password == null) {
                user = new SongInfo();
                user.setCode(100);
                user.setMessage("请检查手机号码，短息验证码，密码");
            } else if (phone.length() != 11) {
                user = new SongInfo();
                user.setCode(100);
                user.setMessage("请输入11位联通号码");
            } else if (!RegexUtils.matches(phone, "^1(3[012]|4[5]|5[56]|8[56])\\d{8}$")) {
                user = new SongInfo();
                user.setCode(100);
                user.setMessage("非联通号码，请输入联通号码");
            } else {
                user = MusicApi.getSessionInfo(phone, code, password);
                // Code 0 marks success, here and in onPostExecute; only then is the user saved
                // through the data store, and a null reply or any other code saves nothing.
                if (user != null && user.getCode().intValue() == 0) {
                    //当前登陆成功
                    MusicDataStore.saveUserInfo(activity, user);
                }
            }
            return user;
        }

        public RegisterTask() {
            super(RegisterFragment.this.getActivity(), "注册中");
        }

        @Override
        protected final void onPostExecute(Object result) {
            SongInfo aResult = (SongInfo) result;
            super.onPostExecute(aResult);
            // Only the API call can yield null, since every local failure builds a response, so a
            // null ends here without a toast.
            if (aResult == null) {
                return;
            }

            AppUtils.showToast(getActivity(), aResult.getMessage());
            // On code 0 the user is also put in the session and the screen goes back; with any
            // other code the form stays open for correction.
            if (aResult.getCode().intValue() == 0) {
                SessionManager.saveUser(aResult);
                goBack();
            }
        }
    }
}
