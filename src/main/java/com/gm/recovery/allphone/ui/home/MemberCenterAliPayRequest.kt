/*
 * Suspending extension on MemberCenterActivity that requests payment parameters through
 * RetrofitClient(2). A code 200 result with a non-empty form hands the form to a.c, with a new
 * MemberCenterAliPayCallback, on a background thread. Otherwise the server message is toasted when
 * present.
 */
package com.gm.recovery.allphone.ui.home

import android.text.TextUtils

import com.gm.recovery.allphone.api.ApiResult
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.bean.AliPayResponse
import com.gm.recovery.allphone.bean.AlipayResquest

import app.common.util.helper.ToastUtils2
import d.o.a.a.a.a
import d.o.a.a.a.b

import kotlin.jvm.internal.Ref

suspend fun MemberCenterActivity.aliPayParmasRequest(
    headerMap: Ref.ObjectRef<MutableMap<String, Any?>>,
    alipayResquest: Ref.ObjectRef<AlipayResquest?>,payGrade:Int
) {
    val result: ApiResult<AliPayResponse>
    try {
        val request = RetrofitClient(2)
        // A null element in either Ref throws here and ends the call silently, as any request
        // failure does.
        result =
            request.service.getAliPayParmas(headerMap.element!!, alipayResquest.element!!)
    } catch (e: Exception) {
        return
    }
    try {
        if (result.code == 200 && result.data != null) {
            if (!result.data.form.isNullOrEmpty()) {
                // a.c is created on first use and reused afterwards, and each request replaces its
                // callback.
                if (a.c == null) {
                    a.c = a()
                }
                val aliPayModule = a.c
                aliPayModule!!.b = MemberCenterAliPayCallback(this,payGrade)
                val run = b(aliPayModule, this, result.data.form)
                // Each successful response starts its own thread running b.
                Thread(run).start()
                return
            }

        }
        // Also reached when the code is not 200 or the form is empty.
        if (!TextUtils.isEmpty(result.message)) {
            ToastUtils2.show(result.message, 1)
        }
    }  catch (e: Exception) {
    }
}
