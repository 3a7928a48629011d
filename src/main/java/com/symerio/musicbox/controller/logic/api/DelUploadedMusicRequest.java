/*
 * Describes a request that deletes one uploaded song. fillParams puts the phone number, session
 * key and song number into the JSON parameters, and getUrl names the delete endpoint.
 * parseResponse turns the reply into a BaseResponse that carries responseCode and responseDesc.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class DelUploadedMusicRequest extends ApiRequests.BaseRequest {
	private final String userTelno;
	private final String sessionKey;
	private final String songNo;

	DelUploadedMusicRequest(String userTelno, String sessionKey, String songNo) {
		this.userTelno = userTelno;
		this.sessionKey = sessionKey;
		this.songNo = songNo;
	}

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseDelUploadResult(result);
	}

	@Override
	public final String getUrl() {
		return ApiUrls.DEL_USER_UPLOAD_MUSIC_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {
		params.put("userTelno", userTelno);
		params.put("sessionKey", sessionKey);
		params.put("songNo", songNo);
	}

	/**
	 * 删除用户上传的音乐
	 */
	private static BaseResponse parseDelUploadResult(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "delUserUploadMusicRes==" + result);
		System.out.println("delUserUploadMusicRes==" + result);
		BaseResponse response = new BaseResponse();
		try {
			// If result is not valid JSON or has no integer responseCode, the JSONException is
			// caught below, and the response is returned with neither code nor message set by this
			// method.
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
