/*
 * Fetches the grassland column list without request parameters and parses it into a
 * UserInfoResponse, where each column becomes a UserInfo built by MusicApi.parseColumn and added
 * to the response's users list.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.model.UserInfoResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GrassLandColumnRequest extends ApiRequests.BaseRequest {

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseGrassLandColumns(result);
	}

	@Override
	public final String getUrl() {
		System.out.println(ApiUrls.GRASSLAND_COLUMN_URL);
		return ApiUrls.GRASSLAND_COLUMN_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {

	}

	/**
	 * 获取草原节目栏目列表
	 */
	private static UserInfoResponse parseGrassLandColumns(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "getGrassLandMusicColumn==" + result);
		System.out.println("getGrassLandMusicColumn==" + result);
		UserInfoResponse response = new UserInfoResponse();
		try {
			JSONObject jsonresponse = new JSONObject(result);
			Integer code = jsonresponse.getInt("responseCode");
			response.setCode(code);
			response.setMessage(jsonresponse.optString("responseDesc"));

			// The users list is created only for code 0, so any other code leaves it unset by this
			// method and callers must check the code before reading users.
			if (code == 0) {
				response.setUsers(new ArrayList<UserInfo>());

				// returns all columns
				JSONArray columns = jsonresponse.optJSONArray("songColumnList");
				// A missing songColumnList leaves an empty list, and entries that are not objects
				// are skipped, so the list can be shorter than the array.
				if (columns != null) {
					for (int i = 0; i < columns.length(); i++) {
						JSONObject item = columns.optJSONObject(i);
						if (item != null) {
							UserInfo column = MusicApi.parseColumn(item);
							response.getUsers().add(column);
						}
					}
				}
			}

		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return response;
	}
}
