/*
 * Reads the device's SMS through the content resolver into SmsBean rows and shows them in a
 * RecyclerView, with an empty layout when nothing comes back. The query runs once, on the main
 * thread, inside initView. The back button is wired in initData.
 */
package com.gm.recovery.allphone.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Telephony
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.SmsAdapter
import com.gm.recovery.allphone.bean.SmsBean
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_sms.*
import java.text.SimpleDateFormat
import java.util.Locale

/** The messages on the phone (SMS provider, READ_SMS), newest first: number, date and text. */
class SmsActivity : BaseActivity() {
    private val smsAdapter = SmsAdapter()

    override fun setLayoutId(): Int = R.layout.activity_sms

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        rv_sms.layoutManager = LinearLayoutManager(this)
        rv_sms.adapter = smsAdapter
        // Set before the data, so a denied permission or an empty inbox shows the empty layout.
        smsAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null))
        smsAdapter.setNewInstance(getSms())
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
    }

    /** Without READ_SMS the list stays empty. smsDate is "yyyy-MM-dd", the form SmsAdapter splits. */
    private fun getSms(): MutableList<SmsBean> {
        val smsList = mutableListOf<SmsBean>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) return smsList
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The column order here fixes the indexes read below: 0 is the address, 1 the body and 2
        // the date in milliseconds.
        val projection = arrayOf(Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE)
        // A null cursor leaves the list empty, and use closes the cursor even if reading fails.
        contentResolver.query(Telephony.Sms.CONTENT_URI, projection, null, null, Telephony.Sms.DEFAULT_SORT_ORDER)?.use { cursor ->
            while (cursor.moveToNext()) {
                // A missing address or body becomes an empty string.
                smsList.add(SmsBean(cursor.getString(0).orEmpty(), cursor.getString(1).orEmpty(), sdf.format(cursor.getLong(2))))
            }
        }
        return smsList
    }
}
