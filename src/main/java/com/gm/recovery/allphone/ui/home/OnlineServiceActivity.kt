/*
 * A support screen that links five entries to their actions: starting an in-app chat through
 * KfStartHelper, copying a support address to the clipboard, opening FeedbackActivity, showing a
 * complaint web page, and sending a refund application to the server. initView gets the clipboard
 * manager, underlines the refund entry and builds the chat helper. The click handlers set up in
 * initData use the clipboard manager and the helper that initView stores in cs and helper. A
 * refund is sent only after the dialog's submit callback passes a connectivity check, and the
 * request runs in a coroutine on the IO dispatcher.
 */
package com.gm.recovery.allphone.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.widget.Toast
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.bean.RefundApplyBean
import com.gm.recovery.allphone.dialog.RefundApplyDialog
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.ui.mine.FeedbackActivity
import com.gm.recovery.allphone.ui.web.WebHelper
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.util.isInternetAvailable
import com.m7.imkfsdk.KfStartHelper
import com.moor.imkf.requesturl.RequestUrl
import app.cache.AppCache
import app.common.util.helper.ConfigStore
import app.common.util.helper.ToastUtils2
import kotlinx.android.synthetic.main.activity_online_service_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class OnlineServiceActivity: BaseActivity() {

    /**
     * Passed as the first argument of initSdkChat each time a chat session is started.
     */
    private val accessId = "YOUR_ACCESS_ID"

    /**
     * Set in initKfHelper; while it is null, taps on the chat entry do nothing.
     */
    private var helper: KfStartHelper? = null

    /**
     * Filled in initView; the copy handler dereferences it with !!, so it must be set before that
     * entry can be tapped.
     */
    var cs : ClipboardManager? = null

    override fun setLayoutId(): Int {
       return R.layout.activity_online_service_layout
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        // Starting the chat needs the helper, and initSdk also needs cached user info, so the tap
        // can end with no effect.
        RxUtils.doubleClick(tv_zxkf, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if(helper != null){
                    initSdk(helper!!)
                }
            }
        })

        tv_yjkf.setOnClickListener {
            val copyTv = "support@service.example"
            //使用ClipData.newPlainText(label, text)创建ClipText类型, 第一个参数是纯文本标签
            val clipData = ClipData.newPlainText("text", copyTv)
            // Replaces whatever is on the primary clip with the plain-text address and then
            // confirms it with a long toast.
            cs!!.setPrimaryClip(clipData)
            ToastUtils2.show("复制成功", Toast.LENGTH_LONG)
        }

        RxUtils.doubleClick(tv_yjfk, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<FeedbackActivity>()
            }
        })

        RxUtils.doubleClick(tv_tsjb, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Opens the complaint page in the app's web screen, using the given title.
                WebHelper.showCustomerWeb(this@OnlineServiceActivity, "https://h5.service.example/#/", "投诉举报")
            }
        })

        RxUtils.doubleClick(tv_refund_apply, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val mRefundApplyDialog = RefundApplyDialog(this@OnlineServiceActivity)
                mRefundApplyDialog.setOnSubmitClickListence(object : RefundApplyDialog.OnSubmitClickListence{
                    override fun submit(phone: String, reason: String) {
                        // Connectivity is checked before anything is built; when offline, only the
                        // 网络连接失败 toast is shown and no request is sent.
                        val network = isInternetAvailable()
                        if(network){
                            val refundApplyBean = RefundApplyBean(phone, reason)
                            val headers: MutableMap<String, Any> = mutableMapOf()
                            // The token header is added only when a non-empty token is stored, so
                            // a user who is not logged in sends an empty header map.
                            val token = ConfigStore.getInstance().getString("token", "")
                            if (token.isNotEmpty()) {
                                headers["token"] = token
                            }
                            // The POST runs on the IO dispatcher, so it stays off the main thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    val res =
                                        RetrofitClient(NEW_URL).service.postRefundApply(headers, refundApplyBean)
                                    // Success means code 200 with non-null data, but both branches
                                    // show the server's message, so the user sees the reply text
                                    // either way.
                                    if (res.code == 200 && res.data != null) {
                                        ToastUtils2.show(res.message, Toast.LENGTH_LONG)
                                    } else {
                                        ToastUtils2.show(res.message, Toast.LENGTH_LONG)
                                    }
                                } catch (e: Exception) {
                                    // A request that fails (no answer, an HTTP error or a body that
                                    // does not parse) is told to the user.
                                    ToastUtils2.show("退款申请提交失败，请稍后重试", Toast.LENGTH_LONG)
                                }
                            }
                        }else{
                            ToastUtils2.show("网络连接失败", Toast.LENGTH_LONG)
                        }
                    }
                })
                // Each tap makes a new dialog and attaches its submit listener before showing it.
                mRefundApplyDialog.show()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)

        cs = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // OR-ing the flag keeps the paint's other flags and adds only the underline.
        tv_refund_apply.paint.flags = tv_refund_apply.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        initKfHelper()
    }

    private fun initKfHelper() {

        // The helper is tied to this activity, and the request base of the chat library is then
        // switched to RequestUrl.Tencent_REQUEST.
        helper = KfStartHelper(this)
        //IM请求的地址切换
        RequestUrl.setRequestBasic(RequestUrl.Tencent_REQUEST)

    }

    /**
     * 初始化
     * @param kfStartHelper KfStartHelper
     */
    private fun initSdk(kfStartHelper: KfStartHelper) {
        // With no cached user info the whole block is skipped and no chat is started.
        val userInfo = AppCache.getInstance().userInfo
        userInfo?.let{
            var nick_name = userInfo.nickname
            // A null or empty nickname is replaced by the current epoch milliseconds written as a
            // decimal string.
            if (nick_name == null || "" == nick_name) {
                nick_name = System.currentTimeMillis().toString()
            }
            val uid = userInfo.id
            // The numeric user id is sent as its string form.
            kfStartHelper.initSdkChat(accessId, nick_name, uid.toString())
        }
    }

}
