/*
 * Collects a phone number and a refund reason and passes both to the listener. On each tap of the
 * submit text, both fields are read fresh and trimmed, and the phone is checked before the reason.
 * The first failed check shows a long toast and leaves the dialog open; if both pass, submit is
 * called and the dialog is dismissed. The close icon dismisses with no callback.
 */
package com.gm.recovery.allphone.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.device.DeviceHelper
import app.common.util.helper.ToastUtils2
import com.gm.recovery.allphone.R

/**
 * 发起退款
 */
class RefundApplyDialog(context: Context) : BaseDialog(context) {

    private val contentViewId: Int
    var lisenter: OnSubmitClickListence? = null

    interface OnSubmitClickListence {
        fun submit(phone: String, reason: String)
    }

    init {
        contentViewId = R.layout.dialog_refund_apply
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val phone: EditText = findViewById(R.id.et_phone)
            val phoneStr = phone.text.trim().toString()
            val reason: EditText = findViewById(R.id.et_reason)
            val reasonStr = reason.text.trim().toString()
            // If both fields are empty, only the phone toast appears, because the reason is tested
            // only after the phone passes. Whitespace-only input counts as empty after trim.
            if (phoneStr.isNotEmpty() && DeviceHelper.isPhoneNumber(phoneStr)) {
                if (reasonStr.isNotEmpty()) {
                    // A listener must be set first, because it is dereferenced with !!.
                    lisenter!!.submit(phoneStr, reasonStr)
                    dismiss()
                } else {
                    ToastUtils2.show("请输入退款理由", Toast.LENGTH_LONG)
                }
            } else {
                ToastUtils2.show("请输入合法手机号", Toast.LENGTH_LONG)
            }
        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setOnSubmitClickListence(onClickListence: OnSubmitClickListence) {
        lisenter = onClickListence
    }
}
