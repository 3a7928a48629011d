/*
 * Pages through boards. The request sends startIndex and count to MONGOLIA_BOARD_URL. Each object
 * in mongoliaBoardList is converted by MusicApi.parseBoard into a ShareInfo and collected in a
 * ShareListResponse. ShareInfo is the type GetMongoliaBoardDetailRequest takes.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetMongoliaBoardRequest extends ApiRequests.BaseRequest {
    private final Integer startIndex;
    private final Integer count;

    GetMongoliaBoardRequest(Integer startIndex, Integer count) {
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseMongoliaBoardResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.MONGOLIA_BOARD_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("startIndex", startIndex);
        // org.json drops either key when its value is null.
        params.put("count", count);
    }

    private static ShareListResponse parseMongoliaBoardResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getMongoliaBoard==" + json);
        System.out.println("getMongoliaBoard==" + json);
        ShareListResponse response = new ShareListResponse();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            String message = obj.optString("responseDesc");
            response.setMessage(message);
            if (code == 0) {//如果成功
                // The shares list is created only on success. A code of 0 without
                // mongoliaBoardList returns it empty.
                response.setShares(new ArrayList<>());
                JSONArray boardList = obj.optJSONArray("mongoliaBoardList");
                if (null == boardList) return response;
                for (int i = 0; i < boardList.length(); i++) {
                    // Non-object entries give null and are skipped. For example, [ {board}, "x" ]
                    // yields one ShareInfo.
                    JSONObject board = boardList.optJSONObject(i);
                    if (null == board) continue;
                    ShareInfo share = MusicApi.parseBoard(board);
                    response.getShares().add(share);
                }
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return response;
    }
}
