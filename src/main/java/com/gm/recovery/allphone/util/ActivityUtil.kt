package com.gm.recovery.allphone.util

import android.app.Activity

/**
 * The stack of created activities: BaseActivity adds itself in onCreate and leaves in onDestroy.
 */
class ActivityUtil private constructor() {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun finishActivity1(activity: Activity) = finishActivity(activity)

    fun getActivity(clazz: Class<*>): Activity? = activities.lastOrNull { it.javaClass == clazz }

    companion object {
        private val INSTANCE = ActivityUtil()

        @JvmStatic
        fun getInstance(): ActivityUtil = INSTANCE
    }
}
