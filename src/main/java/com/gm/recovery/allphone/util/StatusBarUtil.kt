package com.gm.recovery.allphone.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtil {
    /**
     * Moves a title bar below the translucent status bar: its top padding, and its height when
     * fixed, grow by the status bar's height.
     */
    @JvmStatic
    fun setPaddingSmart(context: Context?, view: View) {
        // A null context changes nothing. A context that is not an Activity throws
        // ClassCastException.
        val height = context?.let { ImmersionBar.getStatusBarHeight(it as Activity) } ?: return
        val lp = view.layoutParams
        // Only a fixed height grows. WRAP_CONTENT and MATCH_PARENT are negative, so those views
        // grow through the padding alone. Each call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += height
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun darkMode(activity: Activity) = darkMode(activity, true)

    @JvmStatic
    fun darkMode(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
