/*
 * Requests one page of classic DIY ring songs, sending startIndex and count, and converts the
 * reply into a SongResponse whose songs and response are tagged "colorring_jingdiandiy". The raw
 * reply goes to the debug log and to standard output before parsing.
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

final class ColorDiyRequest extends ApiRequests.BaseRequest<SongResponse> {

    private final Integer startIndex;
    private final Integer count;

    ColorDiyRequest(Integer startIndex, Integer count) {
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final SongResponse parseResponse(String json) throws JSONException {
        return parseColorDiy(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.CLASSIC_DIY_RING_RES_URL;
    }

    @Override
    public final void fillParams(JSONObject jparam) throws JSONException {
        jparam.put("startIndex", startIndex);
        jparam.put("count", count);
    }

    /**
     * Catches its own JSONException, so execute never sees one and always gets a SongResponse
     * back. An unparseable body gives an empty response, and a non-zero code sets only code and
     * message, leaving songs null.
     */
    private static SongResponse parseColorDiy(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getColorDiyRes==" + json);
        System.out.println("getColorDiyRes==" + json);
        SongResponse response = new SongResponse();
        try {
            JSONObject jrb = new JSONObject(json);
            Integer code = jrb.getInt("responseCode");
            response.setCode(code);
            response.setMessage(jrb.optString("responseDesc"));
            if (code == 0) {
                response.setSongs(new ArrayList());
                JSONArray jrarr = jrb.optJSONArray("songList");
                // Type and total are set only when songList exists; code 0 without it returns an
                // empty song list with type and total unset.
                if (jrarr != null) {
                    for (int i = 0; i < jrarr.length(); i++) {
                        // optJSONObject skips non-object elements instead of failing the whole
                        // page.
                        JSONObject jrobj = jrarr.optJSONObject(i);
                        if (jrobj != null) {
                            SongRes rec = MusicApi.parseSong(jrobj);
                            // MenuBuilder matches this tag when choosing which menu entries to
                            // show.
                            rec.setType("colorring_jingdiandiy");
                            response.getSongs().add(rec);
                        }
                    }
                    response.setType("colorring_jingdiandiy");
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
