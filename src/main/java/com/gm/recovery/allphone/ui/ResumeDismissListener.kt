package com.gm.recovery.allphone.ui

import com.gm.recovery.allphone.dialog.FloatDialog

/**
 * Dismiss listener that does nothing.
 */
object ResumeDismissListener : FloatDialog.MyOnDismissListener {
    /**
     * Left empty so dismissing the float dialog triggers no further action.
     */
    override fun onDismiss() {
    }
}
