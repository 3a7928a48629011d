/*
 * Reads one board's header and song list. fillParams sends the board's number to
 * MONGOLIA_BOARD_RES_URL. The parser builds a ShareResponse whose ShareInfo comes from
 * MusicApi.parseBoard and whose songs come from MusicApi.parseSong. The reply body is logged only
 * through Logger.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareResponse;
import com.symerio.musicbox.model.SongRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one board's header and its songs. The boardNo sent is the ShareInfo's boardNo.
 */
final class GetMongoliaBoardDetailRequest extends ApiRequests.BaseRequest {

    private final ShareInfo board;

    GetMongoliaBoardDetailRequest(ShareInfo board) {
        this.board = board;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseMongoliaBoardDetailResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.MONGOLIA_BOARD_RES_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        // A null board leaves the body without boardNo rather than throwing.
        if (null == board) return;
        params.put("boardNo", board.getBoardNo());//榜单编号
    }

    private static ShareResponse parseMongoliaBoardDetailResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getMongoliaBoardRes==" + json);
        ShareResponse response = new ShareResponse();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            response.setCode(code);
            String message = obj.optString("responseDesc");
            response.setMessage(message);
            if (code == 0) {//如果成功
                JSONObject boardObj = obj.optJSONObject("mongoliaBoard");
                // Without mongoliaBoard the method returns before the song list or share info is
                // set, so the response carries only code and message.
                if (null == boardObj) return response;
                response.setSongs(new ArrayList<>());
                response.setShareInfo(MusicApi.parseBoard(boardObj));
                JSONArray dataArray = obj.optJSONArray("songList");
                // If songList is absent, the share info is already set and the song list is empty.
                if (null == dataArray) return response;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    // Non-object entries in songList are skipped, so the song count can be lower
                    // than the array length.
                    if (null == jsonObject) continue;
                    SongRes song = MusicApi.parseSong(jsonObject);
                    // Fixed type tag for board songs, since there is no columnNo to copy
                    // here.
                    song.setType("mongoliaboard");
                    response.getSongs().add(song);
                }
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return response;
    }
}
