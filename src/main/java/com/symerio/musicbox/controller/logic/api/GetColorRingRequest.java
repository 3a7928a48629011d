/*
 * Loads one page of rings for a chosen column. The column's columnNo, startIndex and count are
 * sent. The reply's ringList is parsed into a SongResponse, and each song is tagged with that
 * columnNo.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages the rings of one column. column must be non-null, since fillParams and each parsed ring
 * read its columnNo.
 */
final class GetColorRingRequest extends ApiRequests.BaseRequest {

    private final UserInfo column;
    private final Integer startIndex;
    private final Integer count;

    GetColorRingRequest(UserInfo column, Integer startIndex, Integer count) {
        this.column = column;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseColorRingResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.COLORRING_RES_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("columnNo", column.getColumnNo());
        params.put("startIndex", startIndex);
        // Example: startIndex 20 and count 10 put those two numbers beside columnNo. A null for
        // either removes its key.
        params.put("count", count);
    }

    /**
     * Unlike the static parsers, this one is an instance method because it reads column for each
     * ring's type and for the response metadata.
     */
    private SongResponse parseColorRingResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getColorRingRes==" + json);
        System.out.println("getColorRingRes==" + json);
        SongResponse response = new SongResponse();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            String message = obj.optString("responseDesc");
            response.setMessage(message);
            if (code == 0) {//如果成功
                // The song list exists only when responseCode is 0.
                response.setSongs(new ArrayList<>());
                JSONArray dataArray = obj.optJSONArray("ringList");
                // A reply without ringList returns here with an empty list. type, requestId,
                // source and total are then left unset, because they are assigned only after the
                // loop.
                if (null == dataArray) return response;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    if (null == jsonObject) continue;
                    SongRes song = MusicApi.parseSong(jsonObject);
                    // Each ring's type becomes the columnNo, the same value the response gets as
                    // its type.
                    song.setType(column.getColumnNo());
                    response.getSongs().add(song);
                }
                // Metadata comes from the column, not the reply: columnNo as type, columnName as
                // requestId, columnPic as source. total is 0 if absent.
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
