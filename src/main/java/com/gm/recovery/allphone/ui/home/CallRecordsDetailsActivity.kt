/*
 * Shows the call history of one phone number, together with a contact initial and a looked-up
 * carrier region for that number. initView reads the "phone" and "name" extras and starts the
 * network address lookup on the main dispatcher. It then builds the list and fills it
 * synchronously from the system call log through getCallInfo. The address coroutine is kept in
 * launch1 so onDestroy can cancel it, and the copy button set up in initData puts the same phone
 * string on the clipboard.
 */
package com.gm.recovery.allphone.ui.home

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.CallLog
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.CallRecordsDetailsAdapter
import com.gm.recovery.allphone.api.PHONE_ADDRESS_URL
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.bean.CallInfoBean
import com.gm.recovery.allphone.bean.PhoneAddressBean
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil
import app.common.util.helper.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CallRecordsDetailsActivity:BaseActivity() {
    /**
     * Number from the "phone" extra. It is the call-log filter, the address-lookup key and the
     * copied text.
     */
    var phone: String? = null
    var name: String = ""
    var callRecordsDetailsAdapter: CallRecordsDetailsAdapter? = null
    var clipboard: ClipboardManager? = null
    /**
     * Rows shown by the adapter. getCallInfo appends to this list rather than replacing it, so a
     * second call would show every entry twice.
     */
    val callList:MutableList<CallInfoBean> = mutableListOf()
    override fun setLayoutId(): Int {
        return R.layout.activity_call_records_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTitle = findViewById<LinearLayout>(R.id.rl_title)
        StatusBarUtil.setPaddingSmart(this, rlTitle)
        phone = intent.getStringExtra("phone")
        // The "name" extra must be present, because the non-null assertion throws when it is
        // missing. An empty string is allowed and selects the no-contact icon below.
        name = intent.getStringExtra("name")!!
        getPhoneAddress()
        if (TextUtils.isEmpty(name)){
            findViewById<TextView>(R.id.tv_name).text = ""
            findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.iv_default_no_linkman_icon)
        }else{
            // The avatar shows only the first character, so the name "Tom" shows "T".
            findViewById<TextView>(R.id.tv_name).text = name.substring(0,1)
            findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.iv_default_linkman_icon)
        }

        clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_call_records_details).layoutManager =
            linearLayoutManager
        // The adapter has to exist before getCallInfo runs, because getCallInfo asserts it is
        // non-null when it hands over the list.
        callRecordsDetailsAdapter = CallRecordsDetailsAdapter()
        findViewById<RecyclerView>(R.id.rv_call_records_details).adapter = callRecordsDetailsAdapter
        findViewById<TextView>(R.id.tv_phone).text = phone
        getCallInfo(this)
    }

    /**
     * Handle to the address lookup started from initView. It stays null until then.
     */
    private var launch1: Job? = null
    private fun getPhoneAddress() {
        // Lookup or display failures are ignored; the address simply stays empty
        launch1 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String,Any>()
                map["number"] = phone!!
                val service = RetrofitClient(PHONE_ADDRESS_URL).service
                service.getPhoneAddreess(map).run {
                    try {
                        if (data!=null){
                            // The text joins province and city with no gap and puts one space
                            // before the carrier, so province "X", city "Y" and sp "Z" read "XY
                            // Z".
                            findViewById<TextView>(R.id.tv_address).text =
                                data?.province + data?.city + " " + data?.sp
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Queries only the date and type columns of calls whose number equals phone exactly. Each row
     * is wrapped in a CallInfoBean with an empty last field, and the rows are shown in the reverse
     * of the provider's order. When READ_CALL_LOG is not granted, it returns null without touching
     * the list, which leaves the screen empty.
     */
    fun getCallInfo(context: Context): List<CallInfoBean?>? {
        // Local buffer that shadows the field of the same name. Rows land here first so they can
        // be reversed before they are shown.
        val callList: MutableList<CallInfoBean> = ArrayList()
        val resolver: ContentResolver = context.contentResolver
        val uri: Uri = CallLog.Calls.CONTENT_URI
        val projection = arrayOf(
            /**通话时间**/
            CallLog.Calls.DATE,
            /**通话类型**/
            CallLog.Calls.TYPE
        )
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CALL_LOG
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.i("wjy", "授权失败，无法获取通话记录！")
            return null
        }
        //条件给出，选出的电话号码那一栏和给出的number相同的数据
        val cursor: Cursor = resolver.query(
            uri,
            projection,
            CallLog.Calls.NUMBER + "=?",
            arrayOf(phone),
            null
        )!!
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: 0 is DATE, in epoch milliseconds, and 1
            // is TYPE.
            val date = cursor.getLong(0)
            val type = cursor.getInt(1)
            callList.add(
                CallInfoBean(
                    phone!!,
                    date,
                    type,
                    ""
                )
            )
        }
        cursor.close()
        // Reversing flips the query's order, so rows returned as A, B, C are added as C, B, A.
        for (callInfo in callList.reversed()){
            this@CallRecordsDetailsActivity.callList.add(callInfo)
        }
        // The field list, not the local buffer, becomes the adapter's data and is also the value
        // the method returns.
        callRecordsDetailsAdapter!!.setNewInstance(this@CallRecordsDetailsActivity.callList)
        callRecordsDetailsAdapter!!.notifyDataSetChanged()
        return this@CallRecordsDetailsActivity.callList
    }
    override fun onDestroy() {
        super.onDestroy()
        // The address lookup stops with the screen.
        launch1?.cancel()
    }
    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Copies the phone string shown in tv_phone, under the clip label "text".
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            //创建ClipData对象
            //第一个参数只是一个标记,随便传入
            //第二个参数是要复制到粘贴板的文本
            val clipData = ClipData.newPlainText("text", phone)

            //传入clipData对象.
            clipboard!!.setPrimaryClip(clipData)
            ToastUtils2.show("复制成功", Toast.LENGTH_LONG)
        }
    }
}
