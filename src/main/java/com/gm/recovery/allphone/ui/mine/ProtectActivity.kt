/*
 * A settings checklist screen that shows whether the app holds several device permissions
 * (notification display, floating window, background start, lock-screen display,
 * battery-optimization exemption and usage access), with each row showing a granted or not-granted
 * label, a matching selected state, and a click target that is enabled only while the permission
 * is missing. initView stores the manufacturer string, onResume uses it to pick which rows are
 * visible and to refresh most of them, and onActivityResult refreshes single rows by request code.
 * Each click opens a system or vendor settings page and, 500 ms later, launches
 * UsageDialogActivity on top of it through mHandler. onDestroy clears that handler's pending
 * launches.
 */
package com.gm.recovery.allphone.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.AppRomutils
import com.gm.recovery.allphone.util.LockUtil
import com.gm.recovery.allphone.util.NotificationsUtils
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil

import app.device.DeviceHelper

import kotlinx.android.synthetic.main.activity_protect.*

class ProtectActivity : BaseActivity() {
    // The request codes below are matched in onActivityResult to decide which row to refresh when
    // the user returns from a settings page.
    private val REQUEST_NOTIFA = 0x01
    private val REQUEST_BACKRUN = 0x02
    private val REQUEST_CODE_SET_WALLPAPER = 0x03
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 0x04
    // Cached by getStatu and read by getNotification, so getStatu must run before a notification
    // click. onResume ensures this.
    private var notificationEnabled = false
    private var notificationChannelEnabled = false
    // Set in initView and compared by exact, case-sensitive equality against "vivo", "Xiaomi" and
    // "OPPO". Any other value, including null, falls into the generic branches.
    private var manufacturer: String? = null
    // Bound to the main looper so the delayed dialog launches run on the UI thread. All of them
    // are removed in onDestroy.
    val mHandler = Handler(Looper.getMainLooper())
    override fun setLayoutId(): Int {
        return R.layout.activity_protect
    }

    override fun initData() {
        iv_pro_back.setOnClickListener {
            finish()
        }
        pro_safe_notifa.setOnClickListener {
            getNotification()
        }
        // On vivo the floating-window row opens the vendor manager. Every other manufacturer gets
        // the generic float-permission request.
        pro_xfc.setOnClickListener {
            if (manufacturer == "vivo") {
                AppRomutils.goVivoMainager(this@ProtectActivity)
            } else {
                AppRomutils.requestFloatPermission(this@ProtectActivity)
            }
            // The 500 ms delay lets the settings page open first, so UsageDialogActivity appears
            // above it rather than beneath it.
            mHandler.postDelayed({
                val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                startActivity(intent)
            }, 500)
        }

        // For manufacturers other than Xiaomi and vivo, only the dialog is launched. onResume
        // hides this row and pro_sp for them, so the click is not reachable there.
        pro_nitifa.setOnClickListener {
            if (manufacturer == "Xiaomi") {
                AppRomutils.goMiMainager(this@ProtectActivity)
            }
            if (manufacturer == "vivo") {
                AppRomutils.goVivoMainager(this@ProtectActivity)
            }
            mHandler.postDelayed({
                val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                startActivity(intent)
            }, 500)
        }
        pro_sp.setOnClickListener {
            if (manufacturer == "Xiaomi") {
                AppRomutils.goMiMainager(this@ProtectActivity)
            }
            if (manufacturer == "vivo") {
                AppRomutils.goVivoMainager(this@ProtectActivity)
            }
            mHandler.postDelayed({
                val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                startActivity(intent)
            }, 500)
        }
        pro_battery.setOnClickListener {
            requestIgnoreBatteryOptimizations()
        }
        // Usage access is opened with startActivityForResult, so returning triggers getUsage. This
        // row is registered through RxUtils.doubleClick instead of a plain click listener.
        RxUtils.doubleClick(pro_usage, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), RESULT_ACTION_USAGE_ACCESS_SETTINGS)
                mHandler.postDelayed({
                    val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                    startActivity(intent)
                }, 500)
            }
        })
        // The usage row is refreshed only here and on the usage-access result, not in onResume.
        getUsage()
    }

    fun startActivityOf(cls: Class<*>) = startActivity(Intent(this, cls))

    override fun initView(savedInstanceState: Bundle?) {
        manufacturer = DeviceHelper.getManufacturer(false)
        StatusBarUtil.setPaddingSmart(this, rl_pro_top)
    }

    // Exceptions thrown while refreshing a row are caught and ignored, so that row keeps whatever
    // it showed before.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
             super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getStatu()
            } else if(requestCode ==REQUEST_BACKRUN){
                getWhite()
            }else if(requestCode ==REQUEST_CODE_SET_WALLPAPER){
                getbz()
            }else if(requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS){
                getUsage()
            }
        }catch (e:Exception){

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The count shows 4 when the two vendor rows (background start and lock-screen display)
        // are visible and 2 otherwise. The OPPO branch does the same as the fallback.
        if (manufacturer == "Xiaomi" || manufacturer == "vivo") {
            tv_num.text = "4"
            pro_sp.visibility = View.VISIBLE
            pro_nitifa.visibility = View.VISIBLE

        } else if (manufacturer == "OPPO") {
            tv_num.text = "2"
            pro_nitifa.visibility = View.GONE
            pro_sp.visibility = View.GONE
        } else {
            tv_num.text = "2"
            pro_sp.visibility = View.GONE
            pro_nitifa.visibility = View.GONE
        }
        getStatu()
        // vivo uses its own status query for the floating-window row instead of getFloat.
        if (manufacturer == "vivo") {
            getVivo()
        } else {
            getFloat()
        }
        if (manufacturer == "Xiaomi") {
            //小米
            getMiStatu()
            getMiSp()
        }
        if (manufacturer == "vivo") {
            getVivoHt()
            getVivoSp()
        }
        getWhite()
        getbz()
    }

    // On Android 8.0 and later, the row counts as fixed only when app notifications are enabled
    // and the channel with id "Notifa" is also enabled. Below that, only the app-level flag is
    // checked.
    private fun getStatu() {
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //代表安卓8.0
            notificationChannelEnabled = NotificationsUtils.checkNotificationsChannelEnabled(this, "Notifa")
            if (notificationEnabled && notificationChannelEnabled) {
                tv_safe_nit.text = "已修复"
                pro_safe_notifa.isEnabled = false
                tv_safe_nit.isSelected = true
            } else {
                tv_safe_nit.text = "去修复"
                pro_safe_notifa.isEnabled = true
                tv_safe_nit.isSelected = false
            }
        } else {
            //代表安卓8.0以下
            try {
                if (notificationEnabled) {
                    tv_safe_nit.text = "已修复"
                    pro_safe_notifa.isEnabled = false
                    tv_safe_nit.isSelected = true
                } else {
                    tv_safe_nit.text = "去修复"
                    pro_safe_notifa.isEnabled = true
                    tv_safe_nit.isSelected = false
                }
            } catch (e: Exception) {

            }

        }
    }

    // On 8.0 and later, the app's notification settings are addressed with
    // Settings.EXTRA_APP_PACKAGE. Below that, the "app_package" and "app_uid" extras are used
    // instead. If the cached flags say notifications are already on, nothing is started.
    private fun getNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //代表安卓8.0
            if (!notificationEnabled||! notificationChannelEnabled) {
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed({
                    val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                    startActivity(intent)
                }, 500)
            }
        }else{
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed({
                    val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                    startActivity(intent)
                }, 500)
            }
        }

    }

    // The same three-way update pattern is used by every status method: label text, whether the
    // row can be clicked, and the label's selected state, which drives its styling.
    private fun getFloat() {
        if (AppRomutils.checkFloatPermission(this)) {
            tv_xfc.text = "已修复"
            pro_xfc.isEnabled = false
            tv_xfc.isSelected = true
        } else {
            tv_xfc.text = "去修复"
            pro_xfc.isEnabled = true
            tv_xfc.isSelected = false
        }
    }

    private fun getMiStatu() {
        if (!AppRomutils.canBackgroundStart(this)) {
            tv_ht.text = "去开启"
            pro_nitifa.isEnabled = true
            tv_ht.isSelected = false
        } else {
            tv_ht.text = "已开启"
            pro_nitifa.isEnabled = false
            tv_ht.isSelected = true
        }
    }

    private fun getMiSp() {
        if (!AppRomutils.canShowLockView(this)) {
            tv_sp.text = "去开启"
            pro_sp.isEnabled = true
            tv_sp.isSelected = false
        } else {
            tv_sp.text = "已开启"
            pro_sp.isEnabled = false
            tv_sp.isSelected = true
        }
    }

    // A status of 1 marks the row as needing a fix and 0 marks it as fixed. Any other value leaves
    // the row exactly as it was. The status is queried up to twice.
    private fun getVivo() {
        if (AppRomutils.getFloatPermissionStatus(this) == 1) {
            tv_xfc.text = "去修复"
            pro_xfc.isEnabled = true
            tv_xfc.isSelected = false
        } else if (AppRomutils.getFloatPermissionStatus(this) == 0) {
            tv_xfc.text = "已修复"
            pro_xfc.isEnabled = false
            tv_xfc.isSelected = true
        }
    }

    // Only a status of 1 counts as not granted. Every other value, including unexpected ones, is
    // shown as enabled. The same rule applies in getVivoSp.
    private fun getVivoHt() {
        if (AppRomutils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            tv_ht.text = "去开启"
            pro_nitifa.isEnabled = true
            tv_ht.isSelected = false
        } else {
            tv_ht.text = "已开启"
            pro_nitifa.isEnabled = false
            tv_ht.isSelected = true
        }
    }

    private fun getVivoSp() {
        if (AppRomutils.getVivoLockStatus(this) == 1) {
            tv_sp.text = "去开启"
            pro_sp.isEnabled = true
            tv_sp.isSelected = false
        } else {
            tv_sp.text = "已开启"
            pro_sp.isEnabled = false
            tv_sp.isSelected = true
        }
    }
    private fun getbz(){
    }

    // Refreshed both in onResume and on return from the REQUEST_BACKRUN request.
    private fun getWhite(){
        if(!AppRomutils.isIgnoringBatteryOptimizations(this)){
            tv_bat_whit.text ="去开启"
            pro_battery.isEnabled =true
            tv_bat_whit.isSelected =false
        }else{
            tv_bat_whit.text ="已开启"
            pro_battery.isEnabled =false
            tv_bat_whit.isSelected =true

        }
    }
    // Asks the system to exempt this package from battery optimizations, targeting it through a
    // "package:" URI. The suppression silences the lint warning for this intent. If starting the
    // activity throws, for example when no activity handles the action, the trace is printed and
    // the row stays unchanged.
    fun requestIgnoreBatteryOptimizations() {
        try {
            @SuppressLint("BatteryLife") val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    private fun getUsage(){
        // Both LockUtil checks must pass for the row to show as enabled. If either fails, the row
        // stays clickable so the user can open usage-access settings again.
        if (LockUtil.isNoOption(this)&&LockUtil.isStatAccessPermissionSet(this)) {
            tv_bat_usage.text ="已开启"
            tv_bat_usage.isSelected =true
            pro_usage.isEnabled =false
        } else {
            tv_bat_usage.text ="去开启"
            tv_bat_usage.isSelected =false
            pro_usage.isEnabled =true
        }
    }
}
