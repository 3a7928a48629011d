package com.symerio.musicbox.model;

import java.util.List;

/**
 * The music boxes of one page. The list is set with setPlaylists and read back with getTotal.
 */
public class PlaylistResponse extends BaseResponse {

    private List<Playlist> playlists;
    private String type;

    public List<Playlist> getTotal() {
        return playlists;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    public void setType(String type) {
        this.type = type;
    }
}
