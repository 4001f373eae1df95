/*
 * Shows the device's call log newest-first in a RecyclerView and opens a detail screen for the
 * tapped entry. initView builds the adapter with an empty view and loads the log at once through
 * getCallInfo. That method copies the rows into callList and hands that list to the adapter.
 * initData then wires the back button and item clicks. Clicks index callList by position, so the
 * adapter and callList must stay in the same order.
 */
package com.gm.recovery.allphone.ui.home

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.CallLog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.CallRecordsAdapter
import com.gm.recovery.allphone.bean.CallInfoBean
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_call_records.*

class CallRecordsActivity : BaseActivity() {
    var callRecordsAdapter: CallRecordsAdapter? = null
    // The same list object goes to the adapter via setNewInstance, and the click handler reads
    // positions from it.
    val callList = mutableListOf<CallInfoBean>()
    override fun setLayoutId(): Int {
        return R.layout.activity_call_records
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_call_records.layoutManager = linearLayoutManager
        callRecordsAdapter = CallRecordsAdapter()
        rv_call_records.adapter = callRecordsAdapter
        // The adapter shows this view while callList is empty, for example when permission is
        // missing and nothing is loaded.
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        callRecordsAdapter!!.setEmptyView(emptyView)
        getCallInfo(this)

    }

    override fun initData() {

        iv_back.setOnClickListener(View.OnClickListener { finish() })
        callRecordsAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Sends the number as "phone" and the cached name as "name"; the name may be an
                // empty string.
                startActivity(Intent(this@CallRecordsActivity, CallRecordsDetailsActivity::class.java).putExtra("phone",
                    callList[position].number
                ).putExtra("name", callList[position].name))

            }
        })
    }

    // Returns null if READ_CALL_LOG is not granted or the query yields no cursor; the adapter is
    // then left untouched. Otherwise it fills the adapter and returns callList.
    fun getCallInfo(context: Context): List<CallInfoBean>? {
        val callInfoBeanList = mutableListOf<CallInfoBean>()
        val resolver: ContentResolver = context.contentResolver
        val uri: Uri = CallLog.Calls.CONTENT_URI
        val projection =
            arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME)


        // 检查是否有读取通话记录的权限
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            Log.i("wjy", "授权失败，无法获取通话记录！")
            return null
        }
        // No selection and no sort order, so every row comes back in provider order; sorting
        // happens below.
        val cursor: Cursor = resolver.query(uri, projection, null, null, null) ?: return null
        while (cursor.moveToNext()) {
            val number: String = cursor.getString(0)
            val date = cursor.getLong(1)
            val type = cursor.getInt(2)
            var name = cursor.getString(3)
            // A missing cached name becomes "", so CallInfoBean always receives a non-null name.
            name = name ?: ""
            callInfoBeanList.add(CallInfoBean(number, date, type, name))

        }
        cursor.close()
        // Newest first: dates 1000 and 3000 put the 3000 entry at position 0.
        val sortedCalls = callInfoBeanList.sortedByDescending { it.date }
        for (callInfo in sortedCalls){
            callList.add(callInfo)
        }
        // The adapter receives callList itself, so a click position maps directly to
        // callList[position].
        callRecordsAdapter!!.setNewInstance(callList)
        callRecordsAdapter!!.notifyDataSetChanged()
        return callList
    }

}
