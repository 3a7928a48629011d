/*
 * Searches songs by keyword, sending keyword and searchType, then parses the reply into a
 * SongResponse. searchType also drives the parsing: it picks which array to read and the type tag
 * put on the response and on each song in it. A null reply skips parsing and gets a fixed busy
 * code and message instead.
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

final class SearchSongRequest extends ApiRequests.BaseRequest {
	private final String keyword;
	private final Integer searchType;

	SearchSongRequest(String keyword, Integer searchType) {
		this.keyword = keyword;
		this.searchType = searchType;
	}

	@Override
	public final Object parseResponse(String result) throws JSONException {
		return parseSearchResult(result);
	}

	@Override
	public final String getUrl() {
		return ApiUrls.SEARCH_SONG_URL;
	}

	@Override
	public final void fillParams(JSONObject params) throws JSONException {
		Logger.d(MusicApi.TAG, "keyword=" + keyword);
		params.put("keyword", keyword);
		params.put("searchType", searchType);
	}

	/**
	 * 搜索草原音乐或彩铃
	 * <p>
	 * searchType 1:草原音乐 2:彩铃库
	 * </p>
	 */
	private SongResponse parseSearchResult(String result) throws JSONException {
		Logger.d(MusicApi.TAG, "searchSong==" + result);
		System.out.println("searchSong==" + result);
		SongResponse response = new SongResponse();
		// A null reply becomes code 99999 with a busy message, so callers see a failure code
		// instead of an unset one.
		if (result == null) {
			response.setCode(99999);
			response.setMessage("系统繁忙，请稍后重试");
		} else {
			try {
				JSONObject jsonresponse = new JSONObject(result);
				Integer code = jsonresponse.getInt("responseCode");
				response.setCode(code);
				response.setMessage(jsonresponse.optString("responseDesc"));

				if (code == 0) {

					response.setSongs(new ArrayList<SongRes>());
					JSONArray list = null;
					String searchTag = null;
					// Only 1 and 2 are handled. Any other searchType leaves list null, so songs
					// stays an empty list and the response type is never set.
					if (searchType == 1) {
						list = jsonresponse.optJSONArray("songList");
						searchTag = "search_grassland";
					} else if (searchType == 2) {
						list = jsonresponse.optJSONArray("ringList");
						searchTag = "search_colorring";
					}

					if (list != null) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.optJSONObject(i);

							if (item != null) {
								SongRes song = MusicApi.parseSong(item);
								// Each song gets the same tag as the response, for example
								// search_grassland when searchType is 1.
								song.setType(searchTag);
								response.getSongs().add(song);
							}
						}
						response.setType(searchTag);
					}
				}

			} catch (JSONException e) {
				System.out.println(e.getMessage());
			}
		}
		return response;
	}
}
