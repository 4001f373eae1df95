/*
 * Launches in-app web screens by putting a URL and a title into an Intent under the ARG_URL and
 * ARG_TITLE keys, which WebImgActivity reads back in getBundleExtras.
 */
package com.gm.recovery.allphone.ui.web

import android.content.Context
import android.content.Intent

/**
 * web工具类
 *
 */
object WebHelper {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"

    const val VIP_URL = "https://links.example/yql?version=0.3"

    //在应用内的WAActivity中打开网页
    fun showWeb(context: Context?, url: String?, title: String?) {
        // This showWeb and showCustomerWeb differ only in the target activity, and a null context
        // throws at the !! assertion before anything starts.
        val bundle = Intent()
        bundle.putExtra(ARG_URL, url)
        bundle.putExtra(ARG_TITLE, title)
        bundle.setClass(context!!, WAActivity::class.java)
        context.startActivity(bundle)
    }

    fun showWeb(
        context: Context,
        url: String?,
        title: String?,
        simpleCallback: WebLoadCallBack?
    ) {
        // The callback is handed to WAActivity.setWebLoadCallBack before startActivity, and null
        // is accepted.
        WAActivity.setWebLoadCallBack(simpleCallback)
        val intent = Intent(context, WAActivity::class.java)
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        context.startActivity(intent)
    }

    fun showCustomerWeb(context: Context?, url: String?, title: String?) {
        val bundle = Intent()
        bundle.putExtra(ARG_URL, url)
        bundle.putExtra(ARG_TITLE, title)
        bundle.setClass(context!!, WebImgActivity::class.java)
        context.startActivity(bundle)
    }

    interface WebLoadCallBack {
        fun loadComplete(url: String?)
        fun loadError(url: String?)
        fun loadBefore(url: String?)
    }

    /**
     * Empty implementation, so a caller can subclass it and override only the hooks it needs.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadComplete(url: String?) {}
        override fun loadError(url: String?) {}
        override fun loadBefore(url: String?) {}
    }
}
