/*
 * Bean for one shared board: boardNo, boardName and boardPic describe it, and preBoardNo and
 * nextBoardNo hold two more board numbers. All five fields are strings that stay null until set.
 */
package com.symerio.musicbox.model;

public class ShareInfo {

    private String boardNo;
    private String boardName;
    private String boardPic;
    /**
     * The neighbour numbers are plain strings; nothing here checks that they name an existing
     * board.
     */
    private String preBoardNo;
    private String nextBoardNo;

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

    public String getPreBoardNo() {
        return preBoardNo;
    }

    public void setPreBoardNo(String preBoardNo) {
        this.preBoardNo = preBoardNo;
    }

    public String getNextBoardNo() {
        return nextBoardNo;
    }

    public void setNextBoardNo(String nextBoardNo) {
        this.nextBoardNo = nextBoardNo;
    }
}
