/*
 * Song or ring record as the server sends it, handed between Android components as a Parcelable.
 * writeToParcel writes the twelve fields in a fixed order and CREATOR reads them back in that same
 * order, using writeValue and readValue for the Integer fields so that null survives.
 * getPlayableUrl defers to the SoundFileCache singleton, and getFreeFlag, getPrice and
 * getSourceType read duration, fileSize and fromColumnNo under other names.
 */
package com.symerio.musicbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.symerio.musicbox.controller.logic.repository.cache.SoundFileCache;

/**
 * A song or ring. duration holds the free flag and fileSize the price; myPraiseNum is the local praise count
 * (0 until praised here).
 */
public class SongRes implements Parcelable {

    private String songNo;
    private String songName;
    private String singerName;
    private String playUrls;
    private String coverUrl;
    private Integer duration;
    private Integer praiseNum;
    private Integer fileSize;
    private Integer status;
    private String type;
    private String fromColumnNo;
    /**
     * The 0 default only holds for objects built here or by the constructor; createFromParcel
     * overwrites it with whatever was written, which is null if setMyPraiseNum(null) ran before
     * parcelling.
     */
    private Integer myPraiseNum = 0;

    /**
     * Android looks up a static field named CREATOR to rebuild the object; it must read fields in
     * exactly the order writeToParcel writes them, or every later field gets the wrong value.
     */
    public static final Creator<SongRes> CREATOR = new Creator<SongRes>() {
        @Override
        public SongRes createFromParcel(Parcel in) {
            SongRes song = new SongRes();
            song.songNo = in.readString();
            song.songName = in.readString();
            song.singerName = in.readString();
            song.playUrls = in.readString();
            song.coverUrl = in.readString();
            // readValue returns null when null was written, so a missing duration comes back as
            // null; readInt would instead need a value and would shift the stream.
            song.duration = (Integer) in.readValue(Integer.class.getClassLoader());
            song.praiseNum = (Integer) in.readValue(Integer.class.getClassLoader());
            song.fileSize = (Integer) in.readValue(Integer.class.getClassLoader());
            song.status = (Integer) in.readValue(Integer.class.getClassLoader());
            song.type = in.readString();
            song.fromColumnNo = in.readString();
            song.myPraiseNum = (Integer) in.readValue(Integer.class.getClassLoader());
            return song;
        }

        @Override
        public SongRes[] newArray(int size) {
            return new SongRes[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel line for line; a new field has to be added at the
        // same position in both methods.
        dest.writeString(songNo);
        dest.writeString(songName);
        dest.writeString(singerName);
        dest.writeString(playUrls);
        dest.writeString(coverUrl);
        // writeValue writes a type tag before the value, which lets a null Integer round-trip,
        // unlike writeInt.
        dest.writeValue(duration);
        dest.writeValue(praiseNum);
        dest.writeValue(fileSize);
        dest.writeValue(status);
        dest.writeString(type);
        dest.writeString(fromColumnNo);
        dest.writeValue(myPraiseNum);
    }

    /**
     * The downloaded file's path when the song is in the sound file cache, else playUrls.
     */
    public String getPlayableUrl() {
        return SoundFileCache.getInstance().getCachedPathIfExists(playUrls, songName);
    }

    /**
     * The free flag is the duration field under another name, so setDuration also changes it:
     * after setDuration(1), getFreeFlag() returns 1.
     */
    public Integer getFreeFlag() {
        return duration;
    }

    /**
     * The price is the fileSize field, so setFileSize(200) makes getPrice() return 200.
     */
    public Integer getPrice() {
        return fileSize;
    }

    /**
     * The source type is the fromColumnNo field; setFromColumnNo changes both getters.
     */
    public String getSourceType() {
        return fromColumnNo;
    }

    public String getSongNo() {
        return songNo;
    }

    public void setSongNo(String songNo) {
        this.songNo = songNo;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getPlayUrls() {
        return playUrls;
    }

    public void setPlayUrls(String playUrls) {
        this.playUrls = playUrls;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromColumnNo() {
        return fromColumnNo;
    }

    public void setFromColumnNo(String fromColumnNo) {
        this.fromColumnNo = fromColumnNo;
    }

    public Integer getMyPraiseNum() {
        return myPraiseNum;
    }

    public void setMyPraiseNum(Integer myPraiseNum) {
        this.myPraiseNum = myPraiseNum;
    }
}
