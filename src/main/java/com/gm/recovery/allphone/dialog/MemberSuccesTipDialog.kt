/*
 * Shows a fixed-layout dialog that confirms a lifetime VIP purchase and names the product from
 * payGrade. init fills in the text once. The confirm text and the close icon share the same
 * listener check: with a listener set, a tap dismisses the dialog and then calls close(); without
 * one, the tap does nothing and the dialog stays open.
 */
package com.gm.recovery.allphone.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gm.recovery.allphone.R

/**
 * VIP结果
 */
class MemberSuccesTipDialog(context: Context, var payGrade: Int) : BaseDialog(context) {

    private val contentViewId: Int
    var lisenter: OnClickListence? = null

    interface OnClickListence {
        fun close()
    }

    init {
        contentViewId = R.layout.dialog_member_success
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
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (lisenter != null) {
                dismiss()
                lisenter?.close()
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (lisenter != null) {
                dismiss()
                lisenter?.close()
            }
        }
        // This text is built once, when init runs. For example, payGrade 2 gives
        // "恭喜您成功开通QQ微信恢复终身VIP会员".
        findViewById<TextView>(R.id.tv_member_type).setText("恭喜您成功开通${getMemberType()}终身VIP会员")
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Only 1 and 2 have their own names; 0, 3, negative numbers and every other value fall to
     * "超级恢复".
     */
    private fun getMemberType(): String {
        when (payGrade) {
            1 -> {//手机
                return "手机恢复"
            }

            2 -> {
                return "QQ微信恢复"
            }

            else -> {//超级
                return "超级恢复"
            }
        }
    }

    fun setOnClickListence(onClickListence: OnClickListence) {
        lisenter = onClickListence
    }
}
