/*
 * Sorts a list of index beans and tags each one with a letter. sortSourceDatas first writes each
 * bean's pinyin from its target text, then derives the tag from that pinyin, then sorts the list
 * in place. getSortedIndexDatas appends each distinct tag of an already sorted list to the
 * caller's list. The only shared state is one transliterator, built once and kept for all
 * instances.
 */
package com.gm.recovery.allphone.util.index;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gives each item its pinyin (Chinese characters through ICU's Han-Latin transliteration, Latin
 * text as it is) and its index letter: the pinyin's first letter in upper case, or "#" when it
 * does not start with a letter. Sorting puts "#" last.
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {
    private static Transliterator sHanLatin;

    static String toPinyin(String text) {
        if (text == null) return "";
        // The android.icu Transliterator needs API 29 (Q), so below that the text comes back
        // unchanged, and Chinese text then gets "#" in fillInexTag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return text;
        if (sHanLatin == null) sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return sHanLatin.transliterate(text);
    }

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> list) {
        for (BaseIndexPinyinBean bean : list) {
            bean.setBaseIndexPinyin(toPinyin(bean.getTarget()));
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> list) {
        for (BaseIndexPinyinBean bean : list) {
            String pinyin = bean.getBaseIndexPinyin();
            // For example, the pinyin "zhang san" gives 'Z' and the tag "Z", while "3abc" or an
            // empty pinyin gives "#".
            char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> list) {
        convert(list);
        fillInexTag(list);
        Collections.sort(list, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean aOther = "#".equals(a.getBaseIndexTag()), bOther = "#".equals(b.getBaseIndexTag());
                // A "#" bean sorts after every lettered bean, and within each group beans go by
                // pinyin, ignoring case.
                if (aOther != bOther) return aOther ? 1 : -1;
                return a.getBaseIndexPinyin().compareToIgnoreCase(b.getBaseIndexPinyin());
            }
        });
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> list, List<String> indexTags) {
        for (BaseIndexPinyinBean bean : list) {
            // The contains check drops repeats, so tags keep the order they are first seen in,
            // which on a sorted list is A to Z with "#" last.
            if (!indexTags.contains(bean.getBaseIndexTag())) indexTags.add(bean.getBaseIndexTag());
        }
        return this;
    }
}
