/*
 * Base for list items grouped by an index tag. The same tag serves as the suspension header text,
 * and the header is always shown.
 */
package com.gm.recovery.allphone.util.index;

public abstract class BaseIndexBean implements ISuspensionInterface {
    /**
     * indexBar 的标识
     */
    public String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    /**
     * The setter returns this so calls can be chained.
     */
    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
