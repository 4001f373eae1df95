/*
 * Shows a URL passed in the launch extras inside a WebView and handles payment hand-offs from the
 * loaded page. initData reads the 'url' and 'title' extras, then initViewsAndEvents sets up the
 * WebView, loads the URL and wires the back button. After the first page finishes, the stored
 * token is written into the page's localStorage and the page is reloaded once, guarded by isLoad.
 * Tenpay cgi-bin links are loaded with a fixed Referer while their redirect_url is kept for
 * onResume, and weixin pay links go to an external app.
 */
package com.gm.recovery.allphone.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.api.IS_DEBUG
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil
import app.common.util.helper.ConfigStore
import app.common.util.helper.ToastUtils2
import kotlinx.android.synthetic.main.activity_wa.*

class WAActivity : BaseActivity() {
    companion object {
        /**
         * Static, so it is shared by every instance; finish clears it.
         */
        private var webLoadCallBack: WebHelper.WebLoadCallBack?= null

        @JvmStatic
        fun setWebLoadCallBack(webLoadCallBack: WebHelper.WebLoadCallBack?) {
            Companion.webLoadCallBack = webLoadCallBack
        }


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wa;
    }

    private var mUrl: String? = null
    private var mInitTitle: String? = null
    private var redirect_url: String? = null


    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null)
        {
            getBundleExtras(bundle)
        }
        initViewsAndEvents()
    }

    fun getBundleExtras(extras: Bundle) {
        // A missing key yields an empty string, which the url and title checks treat as absent
        // through TextUtils.isEmpty.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    // Without this one-shot flag the reload below would finish again, inject again and reload
    // without end.
    var isLoad = false
    val webClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            if(!isLoad){
                // Writes ConfigStore's 'token' value into the page's localStorage before the
                // reload, so the reloaded page starts with it.
                webView.evaluateJavascript("window.localStorage.setItem('token','${ConfigStore.getInstance().getString("token")}');", null)
                webView.reload()
                isLoad= true
            }
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, error: SslError?) {
            // Any certificate error cancels the load.
            sslErrorHandler.cancel()
        }

        // Returns true on every path, so the WebView never navigates by itself; each URL it should
        // show is loaded here through loadUrl.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {

                if (url.contains("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    // Kept so onResume can load it once the user comes back from the payment app.
                    redirect_url = uri.getQueryParameter("redirect_url")
                    val map = HashMap<String, String>()
                    map.put("Referer", "https://app.example/yql/")
                    webView.loadUrl(url, map)
                    return true
                } else if (url.contains("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else {
                    webView.loadUrl(url)
                }
            } catch (ex: Exception) {
                ToastUtils2.show("检测到您还未安装微信", Toast.LENGTH_SHORT)
                webView.goBack()
            }


            return true
        }
    }


    val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The title extra wins; the page title is only shown when no title was passed.
            if (TextUtils.isEmpty(mInitTitle)) {
                tv_title!!.text = title
            } else {
                tv_title!!.text = mInitTitle
            }
        }
    }

    fun initViewsAndEvents() {
        StatusBarUtil.setPaddingSmart(this, rl_top);
        StatusBarUtil.darkMode(this, true);
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) {
            webView!!.loadUrl(mUrl!!)
        }

        initListener()
    }

    fun initListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }



    private @SuppressLint("JavascriptInterface")
    fun initWebView() {
        val settings = webView.settings
        settings.setJavaScriptEnabled(true) // 设置javaScript等功能
        settings.setDomStorageEnabled(true)
        webView.webViewClient = webClient
        webView.webChromeClient = chromeClient

        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setAppCacheEnabled(false)
        // Cached content is used whenever present, even if expired; the network is only used on a
        // cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        settings.setSupportZoom(true)
        settings.setUseWideViewPort(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        settings.setDisplayZoomControls(true)
        settings.setDefaultFontSize(12)
        WebView.setWebContentsDebuggingEnabled(IS_DEBUG)
        // Exposes this activity to page script as window.android; on API 17 and above only methods
        // marked @JavascriptInterface, here goMain, are callable.
        webView.addJavascriptInterface(this, "android");
    }

    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        webView.resumeTimers()
        webView.onResume()
        // The saved redirect is loaded once and cleared so later resumes do not load it again.
        if (!TextUtils.isEmpty(redirect_url)) {
            webView.loadUrl(redirect_url!!)
            redirect_url = null
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen outright instead of stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            webView!!.removeAllViews();
            webView!!.destroy()
        } catch (ex: Exception) {

        }
    }

    override fun finish() {
        super.finish()
        webLoadCallBack= null

    }

    @JavascriptInterface
    fun goMain() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

}
