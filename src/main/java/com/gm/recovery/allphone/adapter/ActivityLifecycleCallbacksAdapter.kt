/*
 * Adapts Application.ActivityLifecycleCallbacks to optional lambdas, so a caller can register one
 * object and set only the callbacks it needs. Each override forwards its arguments to the matching
 * property and does nothing when that property is null. The properties are var, so handlers can be
 * swapped after registration, and later events use whatever value is current.
 */
package com.gm.recovery.allphone.adapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacksAdapter(
    /**
     * Same as [Activity.onCreate]
     */
    var onActivityCreated: ((activity: Activity, savedInstanceState: Bundle?) -> Unit)? = null,

    /**
     * Same as [Activity.onStart]
     */
    var onActivityStarted: ((activity: Activity) -> Unit)? = null,

    /**
     * Same as [Activity.onResume]
     */
    var onActivityResumed: ((activity: Activity) -> Unit)? = null,

    /**
     * Same as [Activity.onSaveInstanceState]
     */
    var onActivitySaveInstanceState: ((activity: Activity, outState: Bundle?) -> Unit)? = null,

    /**
     * Same as [Activity.onPause]
     */
    var onActivityPaused: ((activity: Activity) -> Unit)? = null,

    /**
     * Same as [Activity.onStop]
     */
    var onActivityStopped: ((activity: Activity) -> Unit)? = null,

    /**
     * Same as [Activity.onDestroy]
     */
    var onActivityDestroyed: ((activity: Activity) -> Unit)? = null
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityCreated?.invoke(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        onActivityDestroyed?.invoke(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onActivityPaused?.invoke(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        onActivityResumed?.invoke(activity)
    }

    /**
     * The interface passes a non-null Bundle here, and the lambda typed with Bundle? accepts it
     * unchanged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        onActivitySaveInstanceState?.invoke(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        onActivityStarted?.invoke(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        onActivityStopped?.invoke(activity)
    }
}
