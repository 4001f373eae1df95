/*
 * Shows one web page in a WebView under a title bar and answers the page's image-upload requests
 * through the system chooser. onCreate sets the theme and layout, and then initData reads the URL
 * and title extras, configures the WebView, loads the URL if it is non-empty and wires the back
 * button. A file-chooser request from the page is stored in uploadMessage or uploadMessageAboveL,
 * and an image picker is launched with FILE_CHOOSER_RESULT_CODE. onActivityResult hands the picked
 * Uri back and clears the stored callback. The activity registers itself with ActivityUtil in
 * onCreate and asks it to finish the activity in onDestroy.
 */
package com.gm.recovery.allphone.ui.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.device.ThemeConfig
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.util.ActivityUtil
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gyf.immersionbar.ImmersionBar

class WebImgActivity : AppCompatActivity() {
    /**
     * Request code that ties onActivityResult back to the chooser launched in
     * openImageChooserActivity; results with any other code are ignored.
     */
    private val FILE_CHOOSER_RESULT_CODE = 10000
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    var isLoad = false
    private var redirect_url: String? = null

    fun setLayoutId(): Int {
        return R.layout.activity_link
    }

    fun initView(savedInstanceState: Bundle?) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the content view is
        // inflated.
        setTheme(ThemeConfig.getTheme());
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from locking to portrait is swallowed, so onCreate goes on with the
        // orientation unlocked.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (ingore: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        // initActivity runs initView and then initData, and the content view must already be set
        // because initData looks up views by id.
        initActivity(savedInstanceState)
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    fun initData() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViewsAndEvents()
    }

    fun getBundleExtras(extras: Bundle) {
        // Using the default argument means a missing or null extra yields the default instead of
        // null, and the isEmpty checks in initViewsAndEvents handle both cases alike.
        mUrl = extras.getString(WebHelper.ARG_URL, "")
        mInitTitle = extras.getString(WebHelper.ARG_TITLE, "")

    }

    fun initViewsAndEvents() {
        // initWebView must run before loadUrl so that JavaScript and the "android" bridge are in
        // place before the first page loads.
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) {
            loadUrl(mUrl!!)
        }
        // Without a passed title, the bar keeps its layout text until onReceivedTitle sets it.
        if (!TextUtils.isEmpty(mInitTitle)) {
            findViewById<TextView>(R.id.tv_center_title).text = mInitTitle
        }
        initListener()
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * The page's script can call this through the "android" bridge; it returns RESULT_OK with an
     * empty Intent to the caller and then closes the screen.
     */
    @JavascriptInterface
    fun goBack() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        val bar: ImmersionBar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true, 0.2f)
        bar.init()
        val mWebView = findViewById<WebView>(R.id.webView)
        val settings = mWebView.settings
        settings.javaScriptEnabled = true //启用js脚本
        settings.useWideViewPort = true //设置此属性，可任意比例缩放
        settings.loadWithOverviewMode = true //和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setSupportZoom(true) //是否可以缩放，默认true
        settings.builtInZoomControls = true //是否显示缩放按钮，默认false
        settings.displayZoomControls = false //不显示缩放控件
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //优先使用缓存
        settings.allowFileAccess = true //设置可以访问文件
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.defaultTextEncodingName = "utf-8" //设置编码格式
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(false)
        // The whole activity is registered, so goBack is callable from page script under the name
        // android.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android") //这一步不能忘
    }

    private fun loadUrl(url: String) {
        val mWebView = findViewById<WebView>(R.id.webView)
        //设置WebChromeClient类

        mWebView.setWebChromeClient(object : WebChromeClient() {
            //获取网站标题
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page's own title is never shown: the bar gets mInitTitle when one was
                // passed, and otherwise the app name.
                if (TextUtils.isEmpty(mInitTitle)) {
                    findViewById<TextView>(R.id.tv_center_title).text =
                        getString(R.string.app_name)
                } else {
                    findViewById<TextView>(R.id.tv_center_title).text = mInitTitle
                }
            }

            // The first two are not WebChromeClient overrides; all three fill the single-Uri
            // callback and share one chooser.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }

            fun openFileChooser(uploadMsg: ValueCallback<*>?, acceptType: String?) {
                //这里需要强制转化
                uploadMessage = uploadMsg as ValueCallback<Uri>?
                openImageChooserActivity()
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }

            // Returning true tells the WebView that the app now owns filePathCallback and must
            // call onReceiveValue on it once, which onActivityResultAboveL does, with null on
            // cancel.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }
        })
        // This adds a second script bridge whose only method prints a line to standard output; it
        // is added again on every loadUrl call.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(object : JsCallback {
            @JavascriptInterface
            override fun onJsCallback() {
                println("JavaScript调用Android啦")
            }
        }, "keithxiaoy")
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * Each field is set by a chooser request and cleared once a result is delivered, so a later
     * request starts fresh.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return
        }
        // A chooser result that arrives with no pending callback is dropped.
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return
        }
        var results: Uri? = null
        // On cancel or with no data, results stays null, and that null is still delivered so the
        // page's pending upload completes.
        if (intent != null && resultCode == RESULT_OK) {
            results = intent.data
        }
        // When both callbacks are pending, the array form takes precedence; the single-Uri form
        // only ever gets intent.data.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent)
        } else if (uploadMessage != null) {
            uploadMessage?.onReceiveValue(results)
            uploadMessage = null
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return
        }
        var results: Array<Uri>? = null
        if (intent == null || resultCode != RESULT_OK) {
            results = null
        } else {
            //使用此函数可以获取多个返回值
            val dataString = intent.dataString
            // clipData holds one item per picked file, so for example two picks give an Array of
            // two Uris in item order.
            val clipData = intent.clipData
            if (clipData != null) {
                results = Array(clipData.itemCount, init = fun(i: Int): Uri {
                    val item = clipData.getItemAt(i)
                    return item.uri
                })

            }
            if (dataString != null) {
                results = arrayOf<Uri>(Uri.parse(dataString))
            }
        }
        // A null on cancel is delivered too, and then the field is cleared, so each request gets
        // exactly one answer.
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    private fun openImageChooserActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks through the WebView history, and only when no history is left does it
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !findViewById<WebView>(R.id.webView).canGoBack()) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This teardown runs after super.onDestroy, and any exception it throws is swallowed.
        try {
            ActivityUtil.getInstance().finishActivity(this)
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (ignore: Exception) {
        }
    }

    /**
     * This is the contract for the script bridge added in loadUrl.
     */
    interface JsCallback {
        fun onJsCallback()
    }
}
