/*
 * Asks the user to grant a permission and names it from the type passed in. init sets the prompt
 * text from getPermissionsType and wires two buttons: the one with id bt_cancle reports sure() to
 * the listener and then dismisses, and the one with id bt_quit only dismisses.
 */
package com.gm.recovery.allphone.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.gm.recovery.allphone.R

class PermissionsTipDialog(context: Context, type: Int) :
    BaseDialog(context) {
    private val contentViewId: Int
    var listener: OnSelectQuitListener? = null
    /**
     * Starts at 1, but the init block replaces it with the non-null constructor type. It can only
     * become null if it is assigned later.
     */
    var permissionType: Int? = 1
    var tcontext: Context

    init {
        contentViewId = R.layout.dialog_permissions_tip
        tcontext = context
        permissionType = type
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return contentViewId;
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * 1, 2 and 3 map to 通话记录, 手机短信 and 通讯录; null, 4, 5, 6 and every other value give 手机存储.
     */
    fun getPermissionsType(): String {
        return if (permissionType == null) {
            "手机存储"
        } else if (permissionType == 1) {
            "通话记录"
        } else if (permissionType == 2) {
            "手机短信"
        } else if (permissionType == 3) {
            "通讯录"
        } else if (permissionType == 4) {
            "手机存储"
        } else if (permissionType == 5) {
            "手机存储"
        } else if (permissionType == 6) {
            "手机存储"
        } else {
            "手机存储"
        }
    }

    override fun init() {
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // With no listener set, the tap only dismisses.
            listener?.let {
                it.sure()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }

        // The text is set once, when init runs, so a later change to permissionType does not
        // update it.
        findViewById<TextView>(R.id.tv_permission_tip).setText("为了获得更好的用户体验，我们需要获取你的${getPermissionsType()}权限")

    }

    /**
     * Accepts null, which clears the listener.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener;
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
