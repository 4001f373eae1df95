package com.gm.recovery.allphone.bean;

/**
 * Public fields and accessors share the same storage. The accessor names use Av for the adv
 * fields, e.g. getAvId reads advId.
 */
public class ABean {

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
     * These two fields start as "" rather than null, so their getters return a non-null value
     * until set otherwise.
     */
    public String advPosition ="";
    public String advId="";
    /**
     * These two fields start at -1, while the other int fields start at 0, so an unset type can be
     * told apart from zero.
     */
    public int advTypeId = -1;
    public int extAdvTypeId =-1;

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public String getAvAppId() {
        return advAppId;
    }

    public void setAvAppId(String advAppId) {
        this.advAppId = advAppId;
    }

    public String getAvChannel() {
        return advChannel;
    }

    public void setAvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public int getAvPositionId() {
        return advPositionId;
    }

    public void setAvPositionId(int advPositionId) {
        this.advPositionId = advPositionId;
    }

    public int getAvTypeId() {
        return advTypeId;
    }

    public void setAvTypeId(int advTypeId) {
        this.advTypeId = advTypeId;
    }

    public int getExtAvTypeId() {
        return extAdvTypeId;
    }

    public void setExtAvTypeId(int extAdvTypeId) {
        this.extAdvTypeId = extAdvTypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvId() {
        return advId;
    }

    public void setAvId(String advId) {
        this.advId = advId;
    }

    public String getAvSize() {
        return advSize;
    }

    public void setAvSize(String advSize) {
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

    public String getAvSource() {
        return advSource;
    }

    public void setAvSource(String advSource) {
        this.advSource = advSource;
    }



    public String getAvPosition() {
        return advPosition;
    }

    public void setAvPosition(String advPosition) {
        this.advPosition = advPosition;
    }


    public String getRemark() {
        return advRemark;
    }

    public void setAvRemark(String advRemark) {
        this.advRemark = advRemark;
    }

    public String getAvType() {
        return advType;
    }

    public void setAvType(String advType) {
        this.advType = advType;
    }


}
