/*
 * A music box as a plain bean: name, id, cover image URL, track count and its songs, each read and
 * written only through its own getter and setter.
 */
package com.symerio.musicbox.model;

import java.util.List;

public class Playlist {

    private String name;
    private String id;
    private String coverUrl;
    /**
     * trackCount is a boxed Integer, so it is null until set and unboxing it then throws
     * NullPointerException; it is not derived from songs.size().
     */
    private Integer trackCount;
    /**
     * setSongs stores the caller's list reference, so later changes to that list show through
     * getSongs.
     */
    private List<SongRes> songs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(Integer trackCount) {
        this.trackCount = trackCount;
    }

    public List<SongRes> getSongs() {
        return songs;
    }

    public void setSongs(List<SongRes> songs) {
        this.songs = songs;
    }
}
