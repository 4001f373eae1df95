/*
 * Tracks which activities are currently in the foreground, keyed by their class, so other code can
 * look one up or ask whether certain screens are present. init must be called with the Application
 * first. Its lifecycle callbacks add an entry when an activity resumes and drop it when that
 * activity stops or is destroyed. The lookup methods only read that map.
 */
package com.gm.recovery.allphone.util

import android.app.Activity
import android.app.Application
import com.gm.recovery.allphone.adapter.ActivityLifecycleCallbacksAdapter
import com.gm.recovery.allphone.ui.MainActivity
import com.gm.recovery.allphone.ui.home.ViActivity
import com.gm.recovery.allphone.ui.splash.SplashActivity
import java.util.LinkedHashMap

/**
 * activity容器
 */
object ActivityHelper {
    /**
     * Keeps insertion order and holds one entry per class, so a later resumed instance of the same
     * class replaces the earlier one.
     */
    val activities: MutableMap<Class<*>, Activity> = LinkedHashMap()

    /**
     * 获取Activity
     *
     * @param clazz class
     * @return Activity
     */
    fun getActivity(clazz: Class<*>): Activity? {
        return activities[clazz]
    }

    /**
     * 是否存在Activity，true 存在 false 不存在
     *
     * @param clazz class
     * @return
     */
    fun isActivityExist(clazz: Class<*>): Boolean {
        val activity = getActivity(clazz)
        // A stored activity counts as existing only if it is neither finishing nor destroyed; the
        // finishing branch always yields false.
        return when {
            activity != null -> {
                if (activity.isFinishing) !activity.isFinishing
                else !activity.isDestroyed
            }
            else -> false
        }
    }



    fun finish(vararg clazz: Class<out Activity>) {
    }



    /**
     * 是否有外部Activity启动
     *
     * @return true 存在 false 不存在
     */
    fun hasExternalActivity(): Boolean =
        activities.containsKey(ViActivity::class.java) ||
                activities.containsKey(SplashActivity::class.java) ||
                activities.containsKey(MainActivity::class.java)

    fun init(application: Application) {
        // Removal first checks that this exact instance is stored, so an old instance stopping
        // does not drop a newer one of the same class.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
            onActivityCreated = { activity, _ ->
                activity is SplashActivity
            }, onActivityResumed = { activity ->
                activities[activity.javaClass] = activity
            }, onActivityStopped = { activity ->
                if (activities.containsValue(activity)) activities.remove(activity.javaClass)
            }, onActivityDestroyed = { activity ->
                if (activities.containsValue(activity)) activities.remove(activity.javaClass)
            })
        )
    }


}
