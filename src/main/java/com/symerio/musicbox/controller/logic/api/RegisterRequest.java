/*
 * Registers a phone number by checking the SMS code. fillParams sends userTelno, msgCode and
 * password to CHECK_CODE_URL. On success, parseResponse returns a SongInfo holding the session
 * data and the values this request was built with.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.SongInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String msgCode;
    private final String password;

    RegisterRequest(String telno, String msgCode, String password) {
        this.telno = telno;
        this.msgCode = msgCode;
        this.password = password;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseRegisterResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.CHECK_CODE_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("msgCode", msgCode);
        // A null value removes its key from the body rather than sending null.
        params.put("password", password);
    }

    /**
     * This is an instance method because it copies telno, password and msgCode from this request
     * into the result.
     */
    private SongInfo parseRegisterResponse(String json) throws JSONException {
        // the response carries session key and access token, so its body is not logged
        Logger.d(MusicApi.TAG, "checkCode== [response omitted]");
        SongInfo userInfo = new SongInfo();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            userInfo.setCode(code);
            String message = obj.optString("responseDesc");
            userInfo.setMessage(message);
            // Session fields are read only when responseCode is 0. A failed JSON parse is printed,
            // and the SongInfo is returned without code or message.
            if (code == 0) {//如果成功
                // The mapping matches LoginRequest: sessionKey goes to cover URL, accessToken to
                // lyric URL, isVip (0 if absent) to duration, telno to song name and password to
                // album.
                userInfo.setCoverUrl(obj.optString("sessionKey"));
                userInfo.setLyricUrl(obj.optString("accessToken"));
                userInfo.setDuration(obj.optInt("isVip"));
                userInfo.setSongName(telno);
                userInfo.setAlbum(password);
                // Register alone also stores the SMS code, as singer name.
                userInfo.setSingerName(msgCode);
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return userInfo;
    }
}
