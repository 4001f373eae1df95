/*
 * Binds call-log entries to rows of adapter_call_records, showing a formatted timestamp, the phone
 * number and a direction icon.
 */
package com.gm.recovery.allphone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.CallInfoBean
import java.text.SimpleDateFormat

class CallRecordsAdapter : BaseQuickAdapter<CallInfoBean, BaseViewHolder>(R.layout.adapter_call_records) {
    override fun convert(holder: BaseViewHolder, item: CallInfoBean) {
        // A new formatter is built for each bound row; it uses the device's default locale and
        // time zone.
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateString: String = sdf.format(item.date)

        holder.setText(R.id.tv_callrecords_time, dateString)
        holder.setText(R.id.tv_callrecords_userphone, item.number)
        // Only type 2 gets the outgoing icon; every other type, including missed or rejected
        // calls, shows the incoming icon.
        if (item.type != 2) {
            holder.setImageResource(R.id.iv_callrecords_state, R.mipmap.icon_call_in)
        } else {
            holder.setImageResource(R.id.iv_callrecords_state, R.mipmap.icon_call_out)
        }
    }
}
