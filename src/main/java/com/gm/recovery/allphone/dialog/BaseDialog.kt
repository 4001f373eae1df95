/*
 * Wraps Dialog with a width taken as a share of the screen and optional enter and exit animations
 * played on the window's decor view. Subclasses supply the layout, the scale, the animators and
 * init(). The animator getters are called on every show and dismiss, so each call may return a
 * fresh set.
 */
package com.gm.recovery.allphone.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import com.gm.recovery.allphone.R

/**
 * Base of the app's dialogs. The content view and init() come in onCreate, after the subclass
 * constructor has set its fields; the width is the screen width times setWidthScale().
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun getContentViewId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // At 1080 px wide and a scale of 0.8 the dialog is 864 px wide. A scale of 0 or less
            // gives WRAP_CONTENT.
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim()
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.setTarget(window?.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calls Dialog.dismiss directly, so the override is not entered again and the
                // window closes only after the exit animation ends.
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
