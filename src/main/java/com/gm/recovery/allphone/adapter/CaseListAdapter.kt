/*
 * Binds case entries to adapter_case rows, showing the title, the time and an optional background
 * image.
 */
package com.gm.recovery.allphone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.CaseBean

class CaseListAdapter  : BaseQuickAdapter<CaseBean, BaseViewHolder>(R.layout.adapter_case) {
    override fun convert(holder: BaseViewHolder, item: CaseBean) {

        holder.setText(R.id.tv_case_name, item.title)
        holder.setText(R.id.tv_case_time, item.time)
        // An imageSource of 0 skips this call, so a recycled row keeps its previous background.
        if(item.imageSource!=0)
        holder.setBackgroundResource(R.id.iv_case_bg,item.imageSource)
    }
}
