/*
 * Requests one page of user music, sending startIndex and count, and converts the reply into a
 * SongResponse whose songs and response are tagged "original_song". The raw reply goes to the
 * debug log and to standard output before parsing.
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

final class UserMusicRequest extends ApiRequests.BaseRequest<SongResponse> {

    private final Integer startIndex;
    private final Integer count;

    UserMusicRequest(Integer startIndex, Integer count) {
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final SongResponse parseResponse(String json) throws JSONException {
        return parseUserMusic(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.USER_MUSIC_RES_URL;
    }

    @Override
    public final void fillParams(JSONObject jparam) throws JSONException {
        // Both values go into the body as they are; with org.json, putting a null removes the key,
        // so a null argument leaves that field out of the request.
        jparam.put("startIndex", startIndex);
        jparam.put("count", count);
    }

    /**
     * Handles JSON errors itself: a malformed body yields a SongResponse holding only the fields
     * set before the failure. A non-zero code sets code and message and leaves songs null.
     */
    private static SongResponse parseUserMusic(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getUserMusicRes==" + json);
        System.out.println("getUserMusicRes==" + json);
        SongResponse response = new SongResponse();
        try {
            JSONObject jrb = new JSONObject(json);
            Integer code = jrb.getInt("responseCode");
            response.setCode(code);
            response.setMessage(jrb.optString("responseDesc"));
            if (code == 0) {
                response.setSongs(new ArrayList());
                JSONArray jrarr = jrb.optJSONArray("songList");
                // Without songList, code 0 returns an empty song list but no type or total.
                if (jrarr != null) {
                    for (int i = 0; i < jrarr.length(); i++) {
                        JSONObject jrobj = jrarr.optJSONObject(i);
                        if (jrobj != null) {
                            SongRes rec = MusicApi.parseSong(jrobj);
                            // MenuBuilder's original_song branch keys off this tag to offer the
                            // ringtone, download and praise entries.
                            rec.setType("original_song");
                            response.getSongs().add(rec);
                        }
                    }
                    response.setType("original_song");
                    response.setTotal(jrb.optInt("total"));
                    return response;
                }
            }
        } catch (JSONException ex) {
            System.out.println(ex.getMessage());
        }
        return response;
    }
}
