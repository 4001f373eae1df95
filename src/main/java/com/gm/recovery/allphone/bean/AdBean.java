/*
 * Plain holder for one ad configuration record, with a getter and setter pair for each field that
 * read and write that field directly.
 */
package com.gm.recovery.allphone.bean;

/**
 * Public fields and accessors share the same storage.
 */
public class AdBean {

    /**
     * Int fields without an initializer start at 0, and String fields without one start as null.
     */
    public String advAppId;
    public int advPositionId;
    public String advRemark;
    public String advType;
    public String advChannel;
    public int id;
    public String advSize;
    public String ext;
    public int deleted;
    public String advSource;
    public String appSource;
    /**
     * advPosition and advId start as empty strings rather than null, so callers can use them
     * without a null check on a fresh instance.
     */
    public String advPosition ="";
    public String advId="";
    /**
     * These two type ids start at -1 instead of 0, so a fresh instance differs from one whose ids
     * were set to 0.
     */
    public int advTypeId = -1;
    public int extAdvTypeId =-1;

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public String getAdvAppId() {
        return advAppId;
    }

    public void setAdvAppId(String advAppId) {
        this.advAppId = advAppId;
    }

    public String getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public int getAdvPositionId() {
        return advPositionId;
    }

    public void setAdvPositionId(int advPositionId) {
        this.advPositionId = advPositionId;
    }

    public int getAdvTypeId() {
        return advTypeId;
    }

    public void setAdvTypeId(int advTypeId) {
        this.advTypeId = advTypeId;
    }

    public int getExtAdvTypeId() {
        return extAdvTypeId;
    }

    public void setExtAdvTypeId(int extAdvTypeId) {
        this.extAdvTypeId = extAdvTypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getAdvSize() {
        return advSize;
    }

    public void setAdvSize(String advSize) {
        this.advSize = advSize;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getAdvSource() {
        return advSource;
    }

    public void setAdvSource(String advSource) {
        this.advSource = advSource;
    }



    public String getAdvPosition() {
        return advPosition;
    }

    public void setAdvPosition(String advPosition) {
        this.advPosition = advPosition;
    }


    public String getAdvRemark() {
        return advRemark;
    }

    public void setAdvRemark(String advRemark) {
        this.advRemark = advRemark;
    }

    public String getAdvType() {
        return advType;
    }

    public void setAdvType(String advType) {
        this.advType = advType;
    }


}
