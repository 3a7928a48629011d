/*
 * Asks the server to send a verification code to one phone number. fillParams sends userTelno to
 * the send-code endpoint, and the reply is parsed into a BaseResponse holding responseCode and
 * responseDesc.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestCodeRequest extends ApiRequests.BaseRequest {

	private final String userTelno;

	RequestCodeRequest(String userTelno) {
		this.userTelno = userTelno;
	}

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseRequestCode(result);
	}

	@Override
	public final String getUrl() {
		return ApiUrls.SEND_CODE_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {
		params.put("userTelno", userTelno);
	}

	/**
	 * 验证码
	 */
	private static BaseResponse parseRequestCode(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "requestCode==" + result);
		System.out.println("requestCode==" + result);
		BaseResponse response = new BaseResponse();
		try {
			// Invalid JSON or a missing integer responseCode is caught below, so the method
			// returns a BaseResponse with neither code nor message set.
			JSONObject jsonresponse = new JSONObject(result);
			Integer code = jsonresponse.getInt("responseCode");
			response.setCode(code);
			response.setMessage(jsonresponse.optString("responseDesc"));
		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return response;
	}
}
