// Small stand-in for Anko Commons 0.10.x (org.jetbrains.anko.startActivity), which can't be had here; written from the app's callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity [T], e.g. `startActivity<MediaListActivity>("path" to path)`; the pairs become Intent extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
