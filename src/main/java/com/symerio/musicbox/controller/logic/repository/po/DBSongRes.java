/*
 * Carries one song row's numbers, names, URLs, counts, price and status as plain properties. Not
 * every field has both a getter and a setter.
 */
package com.symerio.musicbox.controller.logic.repository.po;

/**
 * A FinalDb entity: one table row per object, one column per field.
 */
public class DBSongRes {

    /**
     * The only primitive field and the only one without a setter. It reads 0 until the field is
     * written directly.
     */
    private int id;
    private String columnNo;
    private String fromColumnNo;
    /**
     * This field and the other Integer fields are null until set. Unboxing one that was never set
     * throws NullPointerException.
     */
    private Integer isFree;
    private Integer myPraiseNum;
    private String picUrl;
    private Integer praiseNum;
    private Integer price;
    private String singerName;
    private String songName;
    private String songNo;
    private String url;
    private Integer status;
    /**
     * lastPlay, boardNo and boxNo have setters but no getters, so other code can store these
     * values but cannot read them back through this type.
     */
    private String lastPlay;
    private String boardNo;
    private String boxNo;

    public int getId() {
        return id;
    }

    public String getColumnNo() {
        return columnNo;
    }

    public void setColumnNo(String columnNo) {
        this.columnNo = columnNo;
    }

    public String getFromColumnNo() {
        return fromColumnNo;
    }

    public void setFromColumnNo(String fromColumnNo) {
        this.fromColumnNo = fromColumnNo;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getMyPraiseNum() {
        return myPraiseNum;
    }

    public void setMyPraiseNum(Integer myPraiseNum) {
        this.myPraiseNum = myPraiseNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongNo() {
        return songNo;
    }

    public void setSongNo(String songNo) {
        this.songNo = songNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setLastPlay(String lastPlay) {
        this.lastPlay = lastPlay;
    }

    public void setBoardNo(String boardNo) {
        this.boardNo = boardNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }
}
