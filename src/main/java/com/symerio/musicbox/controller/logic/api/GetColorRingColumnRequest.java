/*
 * Fetches the list of color ring columns. The request sends no parameters. On success, each object
 * in songColumnList is converted by MusicApi.parseColumn into a UserInfo, and the UserInfo objects
 * are collected in a UserInfoResponse.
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

final class GetColorRingColumnRequest extends ApiRequests.BaseRequest {

    GetColorRingColumnRequest() {
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseColorRingColumnResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.COLORRING_COLUMN_URL;
    }

    /**
     * The request puts no keys of its own into the body.
     */
    @Override
    public final void fillParams(JSONObject params) throws JSONException {
    }

    private static UserInfoResponse parseColorRingColumnResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getColorRingColumn==" + json);
        System.out.println("getColorRingColumn==" + json);
        UserInfoResponse response = new UserInfoResponse();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            String message = obj.optString("responseDesc");
            response.setMessage(message);
            if (code == 0) {//如果成功
                // The users list exists only on code 0. {"responseCode":0} with no songColumnList
                // returns an empty list, while {"responseCode":2} leaves the list unset.
                response.setUsers(new ArrayList<>());
                JSONArray columns = obj.optJSONArray("songColumnList");
                if (null == columns) return response;
                for (int i = 0; i < columns.length(); i++) {
                    // Entries that are not JSON objects yield null and are skipped, so the list
                    // can be shorter than songColumnList.
                    JSONObject column = columns.optJSONObject(i);
                    if (null == column) continue;
                    // GetColorRingRequest and GetGrassLandMusicRequest read such a UserInfo's
                    // columnNo for the request, and its columnName and columnPic as response metadata.
                    UserInfo columnInfo = MusicApi.parseColumn(column);
                    response.getUsers().add(columnInfo);
                }
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return response;
    }
}
