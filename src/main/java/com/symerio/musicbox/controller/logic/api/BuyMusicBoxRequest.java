/*
 * Buys a music box, identified by boxNo, for a phone number. fillParams sends userTelno, boxNo and
 * accessToken to BUY_MUSIC_BOX_URL. parseResponse maps the reply to a BaseResponse holding only
 * the result code and its description.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyMusicBoxRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String boxNo;
    private final String accessToken;

    BuyMusicBoxRequest(String telno, String boxNo, String accessToken) {
        this.telno = telno;
        this.boxNo = boxNo;
        this.accessToken = accessToken;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseBuyMusicBoxResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.BUY_MUSIC_BOX_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("boxNo", boxNo);
        // A null accessToken or boxNo is dropped from the body by org.json's put, not sent as
        // null.
        params.put("accessToken", accessToken);
    }

    private static BaseResponse parseBuyMusicBoxResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "buyMusicBox==" + json);
        System.out.println("buyMusicBox==" + json);
        BaseResponse response = new BaseResponse();
        // Failures are caught here, so the declared JSONException never reaches the caller. For
        // example, {"responseDesc":"x"} sets no code and no message, because getInt throws before
        // either setter runs.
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
