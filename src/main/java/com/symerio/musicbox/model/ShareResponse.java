/*
 * Server reply for one share: the inherited code and message, the ShareInfo describing the board,
 * and the SongRes list that goes with it, each null until set.
 */
package com.symerio.musicbox.model;

import java.util.List;

public class ShareResponse extends BaseResponse {

    private ShareInfo shareInfo;
    private List<SongRes> songs;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public List<SongRes> getSongs() {
        return songs;
    }

    public void setSongs(List<SongRes> songs) {
        this.songs = songs;
    }
}
