/*
 * Bean for one column entry: columnNo, columnName and columnPic describe the column, and
 * updateDesc and updateVersion carry update text and a version. All five fields are strings that
 * stay null until set.
 */
package com.symerio.musicbox.model;

public class UserInfo {

    private String columnNo;
    private String columnName;
    private String columnPic;
    private String updateDesc;
    /**
     * updateVersion is kept as a string, with no parsing or format check in this class.
     */
    private String updateVersion;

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

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
