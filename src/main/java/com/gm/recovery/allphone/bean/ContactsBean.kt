package com.gm.recovery.allphone.bean

import com.gm.recovery.allphone.util.index.BaseIndexPinyinBean

/** One phone number of a contact; indexed by the name's pinyin. */
class ContactsBean(var name: String, var phone: String) : BaseIndexPinyinBean() {
    /**
     * getTarget returns only name, so phone takes no part in the pinyin index.
     */
    override fun getTarget(): String = name
}
