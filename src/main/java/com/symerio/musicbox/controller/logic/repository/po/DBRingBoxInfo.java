/*
 * Carries a box's number, name, picture and price as plain properties with getters and setters.
 */
package com.symerio.musicbox.controller.logic.repository.po;

/**
 * A FinalDb entity: one table row per object, one column per field.
 */
public class DBRingBoxInfo {

    private String boxNo;
    private String boxName;
    private String boxPic;
    /**
     * An Integer, so an unset price reads null rather than 0. Unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer boxPrice;

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxPic() {
        return boxPic;
    }

    public void setBoxPic(String boxPic) {
        this.boxPic = boxPic;
    }

    public Integer getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(Integer boxPrice) {
        this.boxPrice = boxPrice;
    }
}
