/*
 * Abstract FrameLayout base for web-view screens that keeps the hosting Activity and a fixed
 * version tag; each subclass reports readiness through isReady.
 */
package com.alipay.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 使用WebView展示界面的容器
 */

public abstract class WebContainer extends FrameLayout {
    public Activity activity;
    public final  String version;

    public WebContainer(Activity act, String version) {
        super(act);
        this.activity = act;
        this.version = version;
    }

    public abstract boolean isReady();

    /**
     * WebView.resumeTimers acts on the timers of all WebViews in the process, not only the one
     * passed in.
     */
    public static void resumeWebTimers(WebView webview) {
        try {
            if (webview != null) {
                webview.resumeTimers();
            }
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Only the exact string "v1" matches; a null version gives false.
     */
    public boolean isVersionOne() {
        return "v1".equals(this.version);
    }

}
