// Stand-in for a private pay library's WeChat pay entry; that library and WeChat can't be had here: it never pays.
package com.xy.paylib.utils.wxpay;

import android.app.Activity;

import com.gm.recovery.allphone.bean.WeChatPayBeanMsg;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the pay parameters it was handed and answers at once the way the app's WeChat result
 * arrives: a {@link WeChatPayBeanMsg} on EventBus, tag 1001 (not paid). Only a test's own call to
 * {@link #answerNextPaid()} makes the next pay answer tag 1000 (paid).
 */
public class WxPay {

    private static final WxPay INSTANCE = new WxPay();
    private static final List<WxPayParams> PAYS = Collections.synchronizedList(new ArrayList<WxPayParams>());
    private static volatile boolean nextPaid;

    private WxPay() {
    }

    public static WxPay getInstance() {
        return INSTANCE;
    }

    /** Test use only: the next pay answers tag 1000. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** The parameters handed to pay, oldest first. */
    public static List<WxPayParams> pays() {
        return new ArrayList<WxPayParams>(PAYS);
    }

    public void pay(Activity activity, WxPayParams params) {
        PAYS.add(params);
        boolean paid = nextPaid;
        nextPaid = false;
        EventBus.getDefault().post(new WeChatPayBeanMsg(paid ? 1000 : 1001, 0));
    }
}
