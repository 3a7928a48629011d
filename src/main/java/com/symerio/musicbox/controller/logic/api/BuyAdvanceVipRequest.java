/*
 * Buys the advance VIP tier for a phone number and reports only whether the purchase succeeded.
 * fillParams writes userTelno, accessToken and feeType into the request body, and getUrl names the
 * BUY_ADVANCE_VIP_URL endpoint. parseResponse turns the reply text into a BaseResponse that holds
 * responseCode and responseDesc and nothing else from the reply.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyAdvanceVipRequest extends ApiRequests.BaseRequest {

    private final String telno;
    private final String accessToken;
    private final Integer feeType;

    BuyAdvanceVipRequest(String telno, String accessToken, Integer feeType) {
        this.telno = telno;
        this.accessToken = accessToken;
        this.feeType = feeType;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseBuyAdvanceVipResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.BUY_ADVANCE_VIP_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("userTelno", telno);
        params.put("accessToken", accessToken);
        // With org.json, putting a null feeType removes the key instead of writing a JSON null, so
        // the body simply has no feeType key.
        params.put("feeType", feeType);
    }

    private static BaseResponse parseBuyAdvanceVipResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "buyAdvanceVip==" + json);
        System.out.println("buyAdvanceVip==" + json);
        BaseResponse response = new BaseResponse();
        // Parse errors are caught and printed, so the caller gets a BaseResponse instead of an
        // exception. If responseCode is missing or not numeric, getInt throws before setCode runs,
        // and neither code nor message is set.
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
