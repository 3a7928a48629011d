/*
 * Loads one page of songs for a column. It sends the column's columnNo with startIndex and count
 * to GRASSLAND_RES_URL. The reply's songList entries become SongRes objects, parsed by
 * MusicApi.parseSong and tagged with that columnNo, inside a SongResponse.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages the songs of one column. column must be non-null, since the params and every parsed song
 * read its columnNo.
 */
final class GetGrassLandMusicRequest extends ApiRequests.BaseRequest {

    private final UserInfo column;
    private final Integer startIndex;
    private final Integer count;

    GetGrassLandMusicRequest(UserInfo column, Integer startIndex, Integer count) {
        this.column = column;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseGrassLandResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.GRASSLAND_RES_URL;
    }

    /**
     * columnNo comes from the column. A null startIndex or count drops that key instead of
     * sending null.
     */
    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("columnNo", column.getColumnNo());
        params.put("startIndex", startIndex);
        params.put("count", count);
    }

    /**
     * The parser is an instance method because it needs column for each song's type and for the
     * response metadata.
     */
    private SongResponse parseGrassLandResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getGrassLandMusicRes==" + json);
        System.out.println("getGrassLandMusicRes==" + json);
        SongResponse response = new SongResponse();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            String message = obj.optString("responseDesc");
            response.setMessage(message);
            if (code == 0) {//如果成功
                // The song list is created only when responseCode is 0. With any other code, only
                // code and message are set.
                response.setSongs(new ArrayList<>());
                JSONArray dataArray = obj.optJSONArray("songList");
                // If songList is missing, the method returns with an empty list and skips the
                // metadata and total assignments below.
                if (null == dataArray) return response;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    // Non-object entries are skipped. For example,
                    // {"responseCode":0,"songList":[{...},{...}],"total":57} yields two songs and
                    // total 57.
                    if (null == jsonObject) continue;
                    SongRes song = MusicApi.parseSong(jsonObject);
                    // parseSong's own type is overwritten with the columnNo.
                    song.setType(column.getColumnNo());
                    response.getSongs().add(song);
                }
                // Metadata copies the column: columnNo as type, columnName as requestId, columnPic as
                // source. total is 0 when absent.
                response.setType(column.getColumnNo());
                response.setRequestId(column.getColumnName());
                response.setSource(column.getColumnPic());
                response.setTotal(obj.optInt("total"));
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return response;
    }
}
