/*
 * Logs in with a phone number and password. fillParams sends userTelno and password to LOGIN_URL.
 * parseResponse returns a SongInfo that carries the result code and message and, on success, the
 * session data and the credentials this request was built with.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.SongInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String password;

    LoginRequest(String telno, String password) {
        this.telno = telno;
        this.password = password;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseLoginResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.LOGIN_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("password", password);
    }

    /**
     * This is an instance method because it copies the request's telno and password into the
     * result.
     */
    private SongInfo parseLoginResponse(String json) throws JSONException {
        // the response carries session key and access token, so its body is not logged
        Logger.d(MusicApi.TAG, "checkCode== [response omitted]");
        SongInfo user = new SongInfo();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            user.setCode(code);
            String message = obj.optString("responseDesc");
            user.setMessage(message);
            // The session fields are filled only on code 0. Any other code leaves the SongInfo
            // with just code and message.
            if (code == 0) {//如果成功
                // Mapping as coded: sessionKey goes to cover URL, accessToken to lyric URL, isVip
                // (0 if absent) to duration, telno to song name and password to album. Readers
                // must use these getters with these meanings.
                user.setCoverUrl(obj.optString("sessionKey"));
                user.setLyricUrl(obj.optString("accessToken"));
                user.setDuration(obj.optInt("isVip"));
                user.setSongName(telno);
                user.setAlbum(password);
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return user;
    }
}
