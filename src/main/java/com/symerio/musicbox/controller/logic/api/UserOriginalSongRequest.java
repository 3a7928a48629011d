/*
 * Fetches one page of a user's uploaded original songs: the phone number, startIndex and count go
 * into the parameters, and the reply is parsed into a SongResponse. Each song from
 * MusicApi.parseSong and the response are tagged person_original_song, and the server's total is
 * kept so callers can page.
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

final class UserOriginalSongRequest extends ApiRequests.BaseRequest {
	private final String userTelno;
	private final Integer startIndex;
	private final Integer count;

	UserOriginalSongRequest(String userTelno, Integer startIndex, Integer count) {
		this.userTelno = userTelno;
		this.startIndex = startIndex;
		this.count = count;
	}

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseUserOriginalSongs(result);
	}

	@Override
	public final String getUrl() {
		return ApiUrls.USER_UPLOAD_MUSIC_RES_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {
		params.put("userTelno", userTelno);
		params.put("startIndex", startIndex);
		params.put("count", count);
	}

	private static SongResponse parseUserOriginalSongs(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "getUserMusicRes==" + result);
		System.out.println("getUserMusicRes==" + result);
		SongResponse response = new SongResponse();
		try {
			// Unparseable text or a missing integer responseCode is caught below, which leaves the
			// response without a code.
			JSONObject jsonresponse = new JSONObject(result);
			Integer code = jsonresponse.getInt("responseCode");
			response.setCode(code);
			response.setMessage(jsonresponse.optString("responseDesc"));

			if (code == 0) {

				response.setSongs(new ArrayList<SongRes>());
				JSONArray list = jsonresponse.optJSONArray("songList");
				// Entries that are not objects are skipped. type and total are set only when
				// songList is present, and a reply with songList but no total gives total 0.
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);

						if (item != null) {
							SongRes song = MusicApi.parseSong(item);
							song.setType("person_original_song");
							response.getSongs().add(song);
						}
					}

					response.setType("person_original_song");
					response.setTotal(jsonresponse.optInt("total"));
				}
			}
		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return response;
	}
}
