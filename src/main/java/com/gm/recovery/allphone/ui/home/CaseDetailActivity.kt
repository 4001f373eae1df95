package com.gm.recovery.allphone.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceHelper
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.CaseImageAdapter
import com.gm.recovery.allphone.bean.CaseBean
import com.gm.recovery.allphone.dialog.OpenVipDialog
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil

class CaseDetailActivity : BaseActivity() {
    private var caseImageAdapter: CaseImageAdapter? = null
    var openVipDialog: OpenVipDialog? = null

    companion object {
        /**
         * The case travels through this static field instead of the intent. actionStart must set
         * it before the activity reaches initData, and it keeps its value until the next
         * actionStart.
         */
        private var mCaseBean: CaseBean? = null
        fun actionStart(context: Context, caseBean: CaseBean?) {
            val intent = Intent(context, CaseDetailActivity::class.java)
            mCaseBean = caseBean
            context.startActivity(intent)
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_case_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "案例详情"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
        val linearLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    // 直接禁止垂直滚动
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.rcv_image).layoutManager = linearLayoutManager
        caseImageAdapter = CaseImageAdapter()
        findViewById<RecyclerView>(R.id.rcv_image).adapter = caseImageAdapter
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_start_repair), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The recovery screen opens for a WeChat/QQ (2) or full (3) member; otherwise the
                // VIP dialog is shown.
                if (DeviceHelper.hasVipAccess(2)||DeviceHelper.hasVipAccess(3)){
                    val intent = Intent(this@CaseDetailActivity, RecordRecoveryActivity::class.java)
                    intent.putExtra("type",1)
                    intent.putExtra("clickType","record")
                    startActivity(intent)
                }else{
                    showOpemVipDialog()
                }
            }

        })
    }

    fun showOpemVipDialog() {
        // One dialog instance is created on first use and reused afterwards.
        if (openVipDialog==null){
            openVipDialog = OpenVipDialog(this)
        }
        // Prevents calling show again while this dialog is already visible.
        if (openVipDialog!!.isShowing){
            return
        }
        // The listener is set again on every call, replacing the one set before.
        openVipDialog!!.setOnExperienceClickListence(object :
            OpenVipDialog.OnExperienceClickListence {
            override fun experience() {
                k.a.a.d.a.a(this@CaseDetailActivity, MemberCenterActivity::class.java, arrayOf())
            }
        })
        openVipDialog!!.show()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_case_detail_title).text = mCaseBean?.title
        findViewById<TextView>(R.id.tv_case_detail_time).text =mCaseBean?.time
        findViewById<TextView>(R.id.tv_case_detail_content).text = mCaseBean?.content
        // When there is no case or no image list, null is passed to the adapter.
        caseImageAdapter?.setNewInstance(mCaseBean?.detailImageList)
    }


}
