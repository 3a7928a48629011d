/*
 * Sends a praise for one song by its number and parses the reply into a BaseResponse with
 * responseCode and responseDesc.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class SendPraiseRequest extends ApiRequests.BaseRequest {
	private final String songNo;

	SendPraiseRequest(String songNo) {
		this.songNo = songNo;
	}

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseSendPraise(result);
	}

	@Override
	public final String getUrl() {
		return ApiUrls.SEND_PRAISE_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {
		// songNo is the only parameter, and org.json's put removes the key when the value is null.
		params.put("songNo", songNo);
	}

	/**
	 * 赞
	 */
	private static BaseResponse parseSendPraise(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "sendPraise==" + result);
		System.out.println("sendPraise==" + result);
		BaseResponse response = new BaseResponse();
		try {
			// If the reply is not JSON or lacks an integer responseCode, the exception is caught,
			// and the response comes back with no code or message set here.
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
