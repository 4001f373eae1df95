/*
 * Binds each SmsBean to a row showing its phone number, its date reordered from dash-separated
 * parts, and its message body.
 */
package com.gm.recovery.allphone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.SmsBean

/**
 * @Description: 恢复内容-->短信的适配器
 */
class SmsAdapter : BaseQuickAdapter<SmsBean,BaseViewHolder>(R.layout.renwu_item_sms){

    override fun convert(holder: BaseViewHolder, item: SmsBean) {
        holder.setText(R.id.mTvNumber,item.phoneNumber)

        // smsDate must have at least three dash-separated parts, or date[2] throws; for example,
        // "a-b-c" is shown as "c/b/a".
        val date =  item.smsDate.split("-")

        date[2].substring(0,1)
        holder.setText(R.id.mTvTime,date[2]+"/"+date[1]+"/"+date[0])
        holder.setText(R.id.mTvContent,item.smsbody)
    }
}
