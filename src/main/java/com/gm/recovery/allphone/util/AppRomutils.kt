package com.gm.recovery.allphone.util

import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings

/**
 * Permission pages and states of the makers' systems. A maker page that is missing falls back to
 * the app's details page in Settings.
 */
object AppRomutils {

    /** vivo's permission manager for this app. */
    @JvmStatic
    fun goVivoMainager(context: Context) = open(context, Intent("secure.intent.action.softPermissionDetail")
        .setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
        .putExtra("packagename", context.packageName))

    /** MIUI's permission editor for this app. */
    @JvmStatic
    fun goMiMainager(activity: Activity) = open(activity, Intent("miui.intent.action.APP_PERM_EDITOR")
        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
        .putExtra("extra_pkgname", activity.packageName))

    /**
     * The package URI opens this app's overlay switch directly. Where no page handles the action,
     * open falls back to the app details.
     */
    @JvmStatic
    fun requestFloatPermission(activity: Activity) =
        open(activity, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))

    /**
     * Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The fallback copies these
     * flags, so it gets NEW_TASK in the same cases.
     */
    private fun open(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Thrown when the maker's page does not exist on this system, for example on another
            // maker's ROM. The package URI opens this app's entry rather than the app list.
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)).addFlags(intent.flags))
        }
    }

    /** Below Android 6 the overlay permission is granted at install. */
    @JvmStatic
    fun checkFloatPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /** 0 granted, 1 not. */
    @JvmStatic
    fun getFloatPermissionStatus(context: Context): Int = if (checkFloatPermission(context)) 0 else 1

    /** MIUI keeps "start in background" as app op 10021. */
    @JvmStatic
    fun canBackgroundStart(context: Context): Boolean = miuiOpAllowed(context, 10021)

    /** MIUI keeps "show on lock screen" as app op 10020. */
    @JvmStatic
    fun canShowLockView(context: Context): Boolean = miuiOpAllowed(context, 10020)

    /**
     * checkOpNoThrow with an int op code is hidden API, so it is reached by reflection. Any
     * failure, such as a missing method or blocked access, counts as not allowed.
     */
    private fun miuiOpAllowed(context: Context, op: Int): Boolean = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val check = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
        // MIUI's op codes (10020, 10021) are checked like platform ops, against this app's uid and
        // package.
        check.invoke(ops, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }

    /** vivo's permission-manager state of background starts: 0 allowed, 1 not (also when unreadable). */
    @JvmStatic
    fun getvivoBgStartActivityPermissionStatus(context: Context): Int = vivoState(context, "start_bg_activity")

    /** vivo's permission-manager state of showing on the lock screen: 0 allowed, 1 not (also when unreadable). */
    @JvmStatic
    fun getVivoLockStatus(context: Context): Int = vivoState(context, "control_locked_screen_action")

    /**
     * The table name is the last path segment of the provider URI, and rows are selected by this
     * app's package name.
     */
    private fun vivoState(context: Context, table: String): Int = try {
        context.contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/$table"),
            null, "pkgname = ?", arrayOf(context.packageName), null)?.use {
            // No row for the package gives null, and a null cursor skips use. Both end as 1
            // through the elvis. A missing column throws, and the catch also turns that into 1.
            // Any other stored value is returned unchanged.
            if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow("currentstate")) else null
        } ?: 1
    } catch (e: Exception) {
        1
    }

    /** Below Android 6 there is no battery optimisation to be exempt from. */
    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
}
