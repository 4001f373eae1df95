/*
 * Gives each screen one shared lifecycle. onCreate applies the theme, inflates the layout id the
 * subclass returns, locks portrait and registers with ActivityUtil. It then styles the status bar
 * and calls initView and initData, in that order. onDestroy passes the activity to
 * ActivityUtil.finishActivity. Each activity keeps at most one progress dialog fragment: it is
 * created lazily on show and the reference is dropped on dismiss.
 */
package com.gm.recovery.allphone.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.ProgressDialogFragment
import com.gm.recovery.allphone.util.ActivityUtil
import androidx.core.content.ContextCompat
import app.device.ThemeConfig
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity :AppCompatActivity(){
    /**
     * Null until the first showProgressDialog and again after dismissProgressDialog.
     */
    private var progressDialogFragment: ProgressDialogFragment? = null
     /**
      * Builds the fragment on the first call and reuses it afterwards; both branches call show
      * with the given value and false.
      */
     fun showProgressDialog(value:Int) {
        val fm = supportFragmentManager
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
            if (progressDialogFragment != null)
                progressDialogFragment?.show(fm,value,false)
        }else
            if (progressDialogFragment != null)
                progressDialogFragment?.show(fm,value,false)
    }

    fun dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment!!.dismiss()
            // Clearing the reference makes the next showProgressDialog create a fresh fragment.
            progressDialogFragment = null
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies when the window and views are created.
        setTheme(ThemeConfig.getTheme())
        super.onCreate(savedInstanceState)
        // Runs before initImmersionBar and initActivity, so subclasses can reach their views in
        // those methods.
        setContentView(setLayoutId())
        try {
            // Any exception here is swallowed so startup continues without the portrait lock.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {

        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */

    open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
        // status bar color resolved against the bar's own activity
        immersionBar.statusBarColorInt(ContextCompat.getColor(this, R.color.colorPrimary))
        immersionBar.init()

    }


    /**
     * initView runs before initData; CallRecordsActivity creates its adapter in initView and
     * attaches a click listener to it in initData.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }
    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }


    /**
     * 这里放界面设置
     * this sets the interface
     */

    abstract fun setLayoutId():Int

    /**
     * 初始化组件
     * Initialize the component
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     * Initialize the data
     */
    abstract fun initData()

}
