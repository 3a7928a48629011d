/*
 * Pages through music boxes and their rings. startIndex and count go in the body, and the reply's
 * musicBoxList becomes a PlaylistResponse with one Playlist per usable box. Each box's ringList
 * entries are parsed with MusicApi.parseSong and tagged with a fixed type string.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.model.PlaylistResponse;
import com.symerio.musicbox.model.SongRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetColorRingBoxRequest extends ApiRequests.BaseRequest {

    private final Integer startIndex;
    private final Integer count;

    GetColorRingBoxRequest(Integer startIndex, Integer count) {
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseColorRingBoxResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.MUSIC_BOX_RES_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        params.put("startIndex", startIndex);
        // Null paging values are dropped from the body by org.json rather than sent as null.
        params.put("count", count);
    }

    private static PlaylistResponse parseColorRingBoxResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "getColorRingBoxRes==" + json);
        System.out.println("getColorRingBoxRes==" + json);
        PlaylistResponse playlists = new PlaylistResponse();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            playlists.setCode(code);
            String message = obj.optString("responseDesc");
            playlists.setMessage(message);
            if (code == 0) {//如果成功
                // The list is created only on code 0, so a non-zero code leaves it unset. A reply
                // with code 0 but no musicBoxList returns it empty.
                playlists.setPlaylists(new ArrayList<>());
                JSONArray boxList = obj.optJSONArray("musicBoxList");
                if (null == boxList) return playlists;
                // optJSONObject returns null for non-object entries, so these are skipped. For
                // example, [ {box}, 3 ] yields at most one playlist.
                for (int i = 0; i < boxList.length(); i++) {
                    JSONObject musicBox = boxList.optJSONObject(i);
                    if (null == musicBox) continue;
                    Playlist playlist = new Playlist();
                    // The mapping is as coded: boxNo goes to name, boxName to id, boxPic to cover
                    // URL and boxPrice to track count. Readers of these Playlists must use the
                    // getters with these meanings.
                    playlist.setName(musicBox.optString("boxNo"));
                    playlist.setId(musicBox.optString("boxName"));
                    playlist.setCoverUrl(musicBox.optString("boxPic"));
                    playlist.setTrackCount(musicBox.optInt("boxPrice"));
                    // boxes without a ring list are skipped
                    JSONArray songList = musicBox.optJSONArray("ringList");
                    if (null == songList) continue;
                    playlist.setSongs(new ArrayList<>());
                    for (int j = 0; j < songList.length(); j++) {
                        JSONObject jsonObject = songList.optJSONObject(j);
                        if (null == jsonObject) continue;
                        // Each ring is parsed by the shared MusicApi.parseSong and then given the
                        // fixed type string, overriding whatever type parseSong set.
                        SongRes song = MusicApi.parseSong(jsonObject);
                        song.setType("colorring_lingyinhe");
                        playlist.getSongs().add(song);
                    }
                    // A box is appended only after its ring loop finishes, so a box whose ringList
                    // holds only non-object entries is still added with an empty song list.
                    playlists.getTotal().add(playlist);
                }
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return playlists;
    }
}
