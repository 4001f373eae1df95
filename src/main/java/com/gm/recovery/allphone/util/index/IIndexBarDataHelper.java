/*
 * Steps for preparing index-bar data from a list of BaseIndexPinyinBean items. Each method returns
 * the helper so calls can be chained.
 */
package com.gm.recovery.allphone.util.index;

import java.util.List;

public interface IIndexBarDataHelper {
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> list);

    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> list);

    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> list);

    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> list, List<String> indexTags);
}
