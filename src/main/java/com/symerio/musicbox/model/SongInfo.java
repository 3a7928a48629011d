/*
 * Server reply describing one song: besides the inherited code and message it carries name, album,
 * singer, cover and lyric URLs and a duration. Every field is null until its setter runs.
 */
package com.symerio.musicbox.model;

public class SongInfo extends BaseResponse {

    private String songName;
    private String album;
    private String coverUrl;
    private String lyricUrl;
    /**
     * duration is a boxed Integer with no unit fixed by this class, so callers must check it for
     * null before unboxing.
     */
    private Integer duration;
    private String singerName;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }
}
