/*
 * Shows a list of drawable resource IDs, setting each one directly as the image of iv_case_image
 * in its row.
 */
package com.gm.recovery.allphone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R

class CaseImageAdapter  : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_case_image) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_case_image, item)
    }
}
