package com.gm.recovery.allphone.util.index;

/**
 * An index item whose letter comes from the pinyin of {@link #getTarget()} (the text it is sorted
 * by, e.g. a contact's name).
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    /**
     * Set by IndexBarDataHelperImpl.convert, which must run before the tag is derived and before
     * sorting.
     */
    public String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** The text the pinyin and the index letter are taken from. */
    public abstract String getTarget();
}
