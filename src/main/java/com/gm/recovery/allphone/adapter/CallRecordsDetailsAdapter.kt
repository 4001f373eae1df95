/*
 * Binds call-log entries to rows of adapter_call_records_details, showing the formatted time and a
 * Chinese label for the call type.
 */
package com.gm.recovery.allphone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.CallInfoBean
import java.text.SimpleDateFormat

class CallRecordsDetailsAdapter : BaseQuickAdapter<CallInfoBean, BaseViewHolder>(R.layout.adapter_call_records_details) {
    override fun convert(holder: BaseViewHolder, item: CallInfoBean) {
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateString: String = sdf.format(item.date)
        holder.setText(R.id.tv_callrecords_time, dateString)

        // Types other than 1, 2, 3 and 5 match no branch and leave the type text unset, so a
        // recycled row keeps the label it showed before.
        when (item.type) {
            1 -> {//CallLog.Calls.INCOMING_TYPE
                holder.setText(R.id.tv_callrecords_type, "呼入")
            }
            2 -> {//CallLog.Calls.OUTGOING_TYPE
                holder.setText(R.id.tv_callrecords_type, "呼出")
            }
            3 -> { //CallLog.Calls.MISSED_TYPE
                holder.setText(R.id.tv_callrecords_type, "未接")
            }
            5 -> {// CallLog.Calls.REJECTED_TYPE
                holder.setText(R.id.tv_callrecords_type, "拒接")
            }
        }
    }
}
