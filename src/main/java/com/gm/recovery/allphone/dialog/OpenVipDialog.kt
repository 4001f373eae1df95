/*
 * Offers a trial in a dialog where the back icon only dismisses it, while the experience text
 * calls the listener's experience() and then dismisses.
 */
package com.gm.recovery.allphone.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gm.recovery.allphone.R

class OpenVipDialog(context: Context) : BaseDialog(context) {

    private val contentViewId: Int
    var lisenter: OnExperienceClickListence? = null

    interface OnExperienceClickListence {
        fun experience()
    }

    init {
        contentViewId = R.layout.dialog_open_vip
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
        // Closes without any callback, so the listener only hears about the experience choice.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_experience).setOnClickListener {
            // setOnExperienceClickListence must be called before this can be tapped, because the
            // listener is dereferenced with !!. The callback runs before the dialog is dismissed.
            lisenter!!.experience()
            dismiss()
        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setOnExperienceClickListence(onClickListence: OnExperienceClickListence) {
        lisenter = onClickListence
    }
}
