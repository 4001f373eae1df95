// Small stand-in for Anko Commons 0.10.x (org.jetbrains.anko.internals.AnkoInternals), which can't be had here; written from the app's callers.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/** The non-inline work behind the reified startActivity extensions. */
object AnkoInternals {

    /** Starts [activity] with [params] as Intent extras (adds FLAG_ACTIVITY_NEW_TASK if [ctx] is not an Activity). */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        fillIntentArguments(intent, params)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    /** Puts each pair into [intent] with the putExtra overload of the value's type (the types the app passes). */
    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        for ((key, value) in params) {
            // Unlike Anko, which also accepts Int, Parcelable, Serializable, Bundle and arrays,
            // this stub throws for any type not listed here.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Long -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
            }
        }
    }
}
