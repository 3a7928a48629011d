/*
 * Carries a column's number, name, picture, update version, update info and status as plain
 * properties with no logic beyond getters and setters.
 */
package com.symerio.musicbox.controller.logic.repository.po;

/**
 * A FinalDb entity: one table row per object, one column per field.
 */
public class DBColumnInfo {

    private String columnNo;
    private String columnName;
    private String columnPic;
    private String updateVersion;
    private String updateInfo;
    /**
     * A primitive int, so an object whose status was never set reads 0. The String fields read
     * null instead.
     */
    private int status;

    public String getColumnNo() {
        return columnNo;
    }

    public void setColumnNo(String columnNo) {
        this.columnNo = columnNo;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnPic() {
        return columnPic;
    }

    public void setColumnPic(String columnPic) {
        this.columnPic = columnPic;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
