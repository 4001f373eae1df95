/*
 * Receives the payment outcome for MemberCenterActivity. On success it posts UserBeanMsg(1) on the
 * default EventBus, then shows a MemberSuccesTipDialog for payGrade whose close action finishes
 * the activity. On failure or auth failure it shows a toast.
 */
package com.gm.recovery.allphone.ui.home

import com.gm.recovery.allphone.bean.UserBeanMsg
import com.gm.recovery.allphone.dialog.MemberSuccesTipDialog

import app.common.util.helper.ToastUtils2
import d.o.a.a.a.a

import org.greenrobot.eventbus.EventBus

class MemberCenterAliPayCallback(val activity: MemberCenterActivity, private val payGrade: Int) : a.b {

    override fun success(data: String?) {
        EventBus.getDefault().post(UserBeanMsg(1))
        activity.memberSuccesTipDialog = MemberSuccesTipDialog(activity,payGrade)
        activity.memberSuccesTipDialog!!.setOnClickListence(object : MemberSuccesTipDialog.OnClickListence {
            override fun close() {
                activity.finish()
            }
        })
        activity.memberSuccesTipDialog!!.show()

    }

    override fun fail(data: String?) {
        // A null or empty failure message falls back to the fixed text.
        if (!data.isNullOrEmpty()) {
            ToastUtils2.show(data, 1)
        } else {
            ToastUtils2.show("支付失败", 1)
        }
    }

    override fun authFail() {
        ToastUtils2.show("支付失败", 1)
    }
}
