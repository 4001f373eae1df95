// Small stand-in for the 7moor customer-service SDK (com.m7.imkfsdk.KfStartHelper), which can't be had here; written from the app's callers.
package com.m7.imkfsdk;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signs the user in to the chat service and opens the chat. Here there is no chat service: each request is
 * recorded (accessId, userName, userId) and the user is told that online chat is unavailable.
 */
public class KfStartHelper {

    private static final List<String[]> REQUESTS = Collections.synchronizedList(new ArrayList<String[]>());

    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        REQUESTS.add(new String[]{accessId, userName, userId});
        Toast.makeText(activity, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }

    /** The chats asked for so far, each as {accessId, userName, userId}. */
    public static List<String[]> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }
}
