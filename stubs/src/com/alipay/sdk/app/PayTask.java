// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which can't be had here: it never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers every payV2 with resultStatus "6001" (the user left the cashier without paying) and
 * keeps the order strings it was handed. Only a test's own call to {@link #answerNextPaid()} makes
 * the next payV2 answer "9000" (paid).
 */
public class PayTask {

    private static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test use only: the next payV2 answers "9000". */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** The order strings handed to payV2, oldest first. */
    public static List<String> orders() {
        return new ArrayList<String>(ORDERS);
    }

    /**
     * showPayLoading is ignored; Alipay's PayTask uses it to show a loading indicator.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        ORDERS.add(orderInfo);
        boolean paid = nextPaid;
        nextPaid = false;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
