/*
 * Fetches one page of a user's DIY rings. fillParams sends the phone number, startIndex and count,
 * and the parser builds a SongResponse whose songs come from MusicApi.parseSong. Each parsed song
 * and the response itself are tagged person_diyring_song, and the response also carries the
 * server's total for paging.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserDiyRingRequest extends ApiRequests.BaseRequest {
	private final String userTelno;
	private final Integer startIndex;
	private final Integer count;

	UserDiyRingRequest(String userTelno, Integer startIndex, Integer count) {
		this.userTelno = userTelno;
		this.startIndex = startIndex;
		this.count = count;
	}

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseUserDiyRings(result);
	}

	@Override
	public final String getUrl() {
		return ApiUrls.USER_UPLOAD_DIY_RING_RES_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {
		params.put("userTelno", userTelno);
		params.put("startIndex", startIndex);
		params.put("count", count);
	}

	private static SongResponse parseUserDiyRings(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "getUserDiyRingRes==" + result);
		System.out.println("getUserDiyRingRes==" + result);
		SongResponse response = new SongResponse();
		try {
			JSONObject jsonresponse = new JSONObject(result);
			Integer code = jsonresponse.getInt("responseCode");
			response.setCode(code);
			response.setMessage(jsonresponse.optString("responseDesc"));

			// On a nonzero code the songs list is never created, so callers must check the code
			// first.
			if (code == 0) {

				response.setSongs(new ArrayList<SongRes>());
				JSONArray list = jsonresponse.optJSONArray("songList");
				// type and total are set only when songList exists; without the array the response
				// keeps an empty list and no total. A missing total key gives 0 from optInt.
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);

						if (item != null) {
							SongRes song = MusicApi.parseSong(item);
							song.setType("person_diyring_song");
							response.getSongs().add(song);
						}
					}

					response.setType("person_diyring_song");
					response.setTotal(jsonresponse.optInt("total"));
				}
			}
		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return response;
	}
}
