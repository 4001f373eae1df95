/*
 * Sets up process-wide state at application start. Every process stores the application context in
 * CONTEXT, gives WebView its own data directory suffix on API 28 and later when it is not the main
 * process, and initializes MMKV. Only the process named by the hard-coded package string then
 * initializes ActivityHelper, starts Koin, sets the default load-more view and shows the
 * FrontNotify notification.
 */
package com.gm.recovery.allphone.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import app.di.AppModules
import com.gm.recovery.allphone.service.FrontNotify
import app.ui.holder.AppLoadMoreView
import com.gm.recovery.allphone.util.ActivityHelper
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import kotlin.properties.Delegates

class MyApplication : Application(){

    companion object {
        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
         */
        var CONTEXT: Context by Delegates.notNull()
            private set
        /**
         * context, appContext and instance() all return CONTEXT.
         */
        val context: Context get() = CONTEXT
        val appContext: Context get() = CONTEXT
        fun instance(): Context = CONTEXT
    }

    private val handler = Handler()

    /**
     * 包名判断进程
     */
    private val packageName = "com.gm.recovery.allphone"
    /**
     * Makes a repeated attachBaseContext call return without calling super.
     */
    private var baseAttached = false

    /**
     * 获取当前进程名
     */
    fun getCurrentProcessName(context: Context): String? {
        // Compares this process's pid with each running process and returns that entry's name, or
        // null when no entry matches.
        val paManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val infos = paManager.runningAppProcesses
        infos.forEach {
            if (it.pid == Process.myPid()) {
                return it.processName
            }
        }
        return null
    }

    override fun attachBaseContext(base: Context) {
        if (baseAttached){
            return
        }
        baseAttached = true
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        CONTEXT = applicationContext

        //适配Android 9.0以上版本WebView多进程，避免报错
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = getCurrentProcessName(this)
            if (getPackageName() != processName) {
                // The !! throws if the process name could not be found.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        //MMKV初始化
        MMKV.initialize(this)

        // Non-main processes stop here, after MMKV.
        if (!TextUtils.equals(packageName, getCurrentProcessName(this))) {
            return
        }

        //ActivityHelper初始化
        ActivityHelper.init(this)

        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@MyApplication)
            modules(AppModules.modules)
        }

        LoadMoreModuleConfig.defLoadMoreView = AppLoadMoreView()

        FrontNotify.showNotification(this)
    }
}
