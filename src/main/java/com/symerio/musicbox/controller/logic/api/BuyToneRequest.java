/*
 * Buys a single tone, identified by songNo, for a phone number at BUY_TONE_URL. The body carries
 * userTelno, songNo and accessToken. The reply is read into a BaseResponse with code and message
 * only.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyToneRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String songNo;
    private final String accessToken;

    BuyToneRequest(String telno, String songNo, String accessToken) {
        this.telno = telno;
        this.songNo = songNo;
        this.accessToken = accessToken;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseBuyToneResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.BUY_TONE_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("songNo", songNo);
        // Each field is put as given; a null value removes that key rather than sending null.
        params.put("accessToken", accessToken);
    }

    private static BaseResponse parseBuyToneResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "buyTone==" + json);
        System.out.println("buyTone==" + json);
        BaseResponse response = new BaseResponse();
        // Missing responseCode ends parsing at getInt. The caught exception is printed, and the
        // returned object has no code or message.
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            String message = obj.optString("responseDesc");
            response.setMessage(message);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return response;
    }
}
