/*
 * Concrete dialog that gives a neutral answer to every hook: no animations, centred gravity, not
 * cancelable, no title, dimAmountIsZero false, full screen width and no view setup.
 */
package com.gm.recovery.allphone.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class CommonDialog : BaseDialogFragment() {
    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }


    override fun getX(): Int {

        return 0
    }

    override fun getY(): Int {

        return 0
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun dimAmountIsZero(): Boolean {
        return false
    }

    override fun dismissDialog() {

    }

    /**
     * An id of 0 makes onCreateView throw, so a subclass has to supply a real layout.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun viewCreated(view: View, savedIntanceState: Bundle?) {

    }
}
