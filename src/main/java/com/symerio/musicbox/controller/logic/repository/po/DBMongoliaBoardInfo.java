/*
 * Has the same five String fields as DBLastMongoliaBoardInfo but is a separate type. A field
 * change in one class is not reflected in the other.
 */
package com.symerio.musicbox.controller.logic.repository.po;

/**
 * A FinalDb entity: one table row per object, one column per field.
 */
public class DBMongoliaBoardInfo {

    /**
     * Each field stays null until set, and setters store the argument unchanged.
     */
    private String boardNo;
    private String boardName;
    private String boardPic;
    private String boardPreNo;
    private String boardNextNo;

    public String getBoardNo() {
        return boardNo;
    }

    public void setBoardNo(String boardNo) {
        this.boardNo = boardNo;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getBoardPic() {
        return boardPic;
    }

    public void setBoardPic(String boardPic) {
        this.boardPic = boardPic;
    }

    public String getBoardPreNo() {
        return boardPreNo;
    }

    public void setBoardPreNo(String boardPreNo) {
        this.boardPreNo = boardPreNo;
    }

    public String getBoardNextNo() {
        return boardNextNo;
    }

    public void setBoardNextNo(String boardNextNo) {
        this.boardNextNo = boardNextNo;
    }
}
