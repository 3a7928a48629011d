/*
 * Asks the server whether an update exists for this install. fillParams sends the channel id from
 * the MUSICBOX_CHANNEL meta value and the installed version code, both looked up through AppInfo
 * with the Context held from construction. parseResponse returns a PlaybackState with code,
 * message and, on success, the update flag and details.
 */
package com.symerio.musicbox.controller.logic.api;

import android.content.Context;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.AppInfo;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.PlaybackState;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckSystemUpdateRequest extends ApiRequests.BaseRequest {

    /**
     * Used only by fillParams, to look up the channel and version code.
     */
    private final Context context;

    CheckSystemUpdateRequest(Context context) {
        this.context = context;
    }

    @Override
    public final Object parseResponse(String json) throws JSONException {
        return parseSystemUpdateResponse(json);
    }

    @Override
    public final String getUrl() {
        return ApiUrls.UPDATE_INFO_URL;
    }

    @Override
    public final void fillParams(JSONObject params) throws JSONException {
        // If getMetaValue returns null, org.json drops channelId from the body.
        params.put("channelId", AppInfo.getMetaValue(context, "MUSICBOX_CHANNEL"));
        params.put("versionCode", AppInfo.getVersionCode(context));
    }

    /**
     * The result is carried in PlaybackState: updateFlag (0 if absent), and updateInfo, which
     * holds the offered version's code, name, summary and download URL.
     */
    private static PlaybackState parseSystemUpdateResponse(String json) throws JSONException {
        Logger.d(MusicApi.TAG, "checkSystemUpdate==" + json);
        System.out.println("checkSystemUpdate==" + json);
        PlaybackState update = new PlaybackState();
        try {
            JSONObject obj = new JSONObject(json);
            Integer code = obj.getInt("responseCode");//获取响应码
            update.setCode(code);
            String message = obj.optString("responseDesc");
            update.setMessage(message);
            // Update fields are read only when responseCode is 0. Any other code leaves updateFlag
            // and updateInfo as constructed.
            if (code == 0) {//如果成功
                update.updateFlag = obj.optInt("updateFlag");
                JSONObject dataObj = obj.optJSONObject("updateInfo");
                // Without updateInfo the flag is still set, but update.updateInfo is left untouched.
                if (null == dataObj) return update;
                // These lines write update.updateInfo directly, so PlaybackState must create that
                // object; a NullPointerException would not be caught by the JSONException handler.
                // Example: {"responseCode":0,"updateFlag":1,"updateInfo":{"versionCode":12}} gives
                // flag 1 and versionCode 12, and leaves empty strings for versionName, summary and
                // updateUrl.
                update.updateInfo.versionCode = dataObj.optInt("versionCode");
                update.updateInfo.versionName = dataObj.optString("versionName");
                update.updateInfo.summary = dataObj.optString("summary");
                update.updateInfo.updateUrl = dataObj.optString("updateUrl");
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return update;
    }
}
