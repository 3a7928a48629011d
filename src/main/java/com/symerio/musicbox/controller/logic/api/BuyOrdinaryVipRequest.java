/*
 * Buys the ordinary VIP tier, with the same three body keys as the advance tier (userTelno,
 * accessToken, feeType) but sent to BUY_ORDINARY_VIP_URL. The reply becomes a BaseResponse
 * carrying responseCode and responseDesc only.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyOrdinaryVipRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String accessToken;
    private final Integer feeType;

    BuyOrdinaryVipRequest(String telno, String accessToken, Integer feeType) {
        this.telno = telno;
        this.accessToken = accessToken;
        this.feeType = feeType;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseBuyOrdinaryVipResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.BUY_ORDINARY_VIP_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("accessToken", accessToken);
        // feeType is boxed, so callers may pass null. org.json then leaves the key out of the
        // body.
        params.put("feeType", feeType);
    }

    private static BaseResponse parseBuyOrdinaryVipResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "buyOrdinaryVip==" + json);
        System.out.println("buyOrdinaryVip==" + json);
        BaseResponse response = new BaseResponse();
        // For {"responseCode":0,"responseDesc":"ok"} the result has code 0 and message "ok". For
        // malformed text the error is printed and an unfilled BaseResponse is returned.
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
