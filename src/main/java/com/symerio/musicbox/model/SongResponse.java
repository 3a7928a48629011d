/*
 * Server reply for a song list: songs plus requestId, source and total, besides the inherited code
 * and message, each null until set.
 */
package com.symerio.musicbox.model;

import java.util.List;

public class SongResponse extends BaseResponse {

    private List<SongRes> songs;
    /**
     * type has only a setter, so it can be written but never read back through this class.
     */
    private String type;
    private String requestId;
    private String source;
    /**
     * total is a separate boxed count, not computed from songs.size(), so the two can differ and
     * total may be null.
     */
    private Integer total;

    public List<SongRes> getSongs() {
        return songs;
    }

    public void setSongs(List<SongRes> songs) {
        this.songs = songs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
