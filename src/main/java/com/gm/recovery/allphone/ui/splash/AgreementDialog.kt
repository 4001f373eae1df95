/*
 * Shows a modal consent dialog whose text links to the user agreement and privacy policy, and
 * reports the user's choice through AgreementCallBack. The companion's showAgreementDialog builds
 * it, sets the callback and owner activity, then shows it. getAgreement fetches the two policy
 * URLs in the background into AgreementUrls, and Helper reads those shared fields each time a link
 * is tapped.
 */
package com.gm.recovery.allphone.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.gm.recovery.allphone.R as AppR
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.ui.web.WebHelper
import com.gm.recovery.allphone.util.isInternetAvailable

import app.device.AgreementUrls

import app.common.util.helper.ToastUtils2

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


import java.util.LinkedHashMap

class AgreementDialog : Dialog {

    /**
     * Both buttons dereference this with !!, so setCallBack must be given a non-null callback
     * before the user can tap either one.
     */
    private var mCallBack: AgreementCallBack? = null

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(AppR.layout.dialog_agreement)
        this.setCanceledOnTouchOutside(false)
        // A transparent window background lets only the layout's own background show.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        initView()
    }

    private fun initView() {
        (findViewById<View>(AppR.id.tv_agreement) as TextView).highlightColor =
            Color.TRANSPARENT
        val tv_cmb_title = findViewById<View>(AppR.id.tv_agreement) as TextView
        val builder = SpanUtils.with(tv_cmb_title)
        builder.append(
            StringBuilder("尊敬的用户，感谢您使用")
                .append(context.getString(AppR.string.app_name))
                .append("，在使用前请您务必审阅")
                .toString()
        )
        builder.append("《用户协议》")
        // SpanUtils applies setForegroundColor and setClickSpan to the most recently appended
        // segment, so each pair styles the title just before it.
        builder.setForegroundColor(Color.parseColor("#48C9E6"))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Helper.showAgreement(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#48C9E6")
                // Clears the underline and keeps the link colour when the span is drawn.
                ds.isUnderlineText = false
            }
        })
        builder.append("和")
        builder.append("《隐私政策》")
        builder.setForegroundColor(Color.parseColor("#48C9E6"))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Helper.showPrivacy(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#48C9E6")
                ds.isUnderlineText = false
            }
        })
        builder.append("内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息")
        builder.create()
        // Cancel only notifies onDelay; the dialog stays open unless the callback closes it.
        findViewById<View>(AppR.id.tv_cancel).setOnClickListener { v ->
            mCallBack!!.onDelay()
        }

        // Agree notifies the callback first, then dismisses the dialog.
        findViewById<View>(AppR.id.tv_agree).setOnClickListener { v ->
            mCallBack!!.onAgree()
            dismiss()
        }
    }


    /**
     * Returns true for every key, so all key presses are consumed; Back finishes the owner
     * activity, and does nothing if no owner was set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK ->
                // 点击关闭
                ownerActivity?.finish()
        }
        return true
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            // A null activity means no dialog is created or shown.
            activity?.let { AgreementDialog(it) }?.apply {
                setCallBack(callBack)
                // The owner activity is needed so the Back key can finish it.
                ownerActivity = activity!!
                show()
            }
        }
    }

    /**
     * Type 1 URLs go to privacyUrl (privacy) and type 2 to agreementUrl (user agreement). Any
     * failure, including a null URL, is swallowed; entries already stored stay.
     */
    fun getAgreement() {
        val map = LinkedHashMap<String, String>()
        map.put("Content-Type", "application/json")
        map.put("reqAppSource", "qnsjsjhf")
        val channel = SPUtils.getInstance().getString("channel", "")
        map.put("channel", channel)
        // When offline, only a toast is shown and no request is made.
        if (isInternetAvailable()) {
            // Each call launches a new IO-dispatcher coroutine that is not tied to the dialog's
            // lifetime.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = RetrofitClient(NEW_URL).service.getAgreement(map)
                    // URLs are updated only when the response code is 200 and the data list is
                    // non-null.
                    if (response.code == 200) {
                        if (response.data != null) {
                            for (info in response.data!!) {
                                val type = info.protocolType
                                if (type == 1) { //隐私协议
                                    // Later entries of the same type overwrite earlier ones; with
                                    // two type-1 entries, the second URL is kept.
                                    AgreementUrls.privacyUrl = info.protocolUrl!!
                                } else if (type == 2) { //用户协议
                                    AgreementUrls.agreementUrl = info.protocolUrl!!
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            ToastUtils2.show("网络连接失败", Toast.LENGTH_LONG)
        }
    }

    /**
     * The URLs are read at tap time, so a fetch that has completed by then is reflected.
     */
    object Helper {
        fun showAgreement(context: Context) {
            WebHelper.showWeb(context, AgreementUrls.agreementUrl, "用户协议")
        }

        fun showPrivacy(context: Context) {
            WebHelper.showWeb(context, AgreementUrls.privacyUrl, "隐私协议")
        }
    }
}
