/*
 * Buys one color ring, identified by songNo, for a phone number. The request posts userTelno,
 * songNo and accessToken to the SET_CLASSIC_DIY_RING_URL endpoint. The reply is reduced to a
 * BaseResponse that carries responseCode and responseDesc; no other reply field is read.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyColorRingRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String songNo;
    private final String accessToken;

    BuyColorRingRequest(String telno, String songNo, String accessToken) {
        this.telno = telno;
        this.songNo = songNo;
        this.accessToken = accessToken;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseBuyColorRingResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.SET_CLASSIC_DIY_RING_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("songNo", songNo);
        params.put("accessToken", accessToken);
    }

    private static BaseResponse parseBuyColorRingResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "buyTone==" + json);
        System.out.println("buyTone==" + json);
        BaseResponse response = new BaseResponse();
        // A body that is not JSON, for example an HTML error page, makes the JSONObject
        // constructor throw. The catch prints the error and returns the empty BaseResponse.
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            // optString gives an empty string when responseDesc is absent, while getInt above
            // throws when responseCode is absent.
            String message = obj.optString("responseDesc");
            response.setMessage(message);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return response;
    }
}
