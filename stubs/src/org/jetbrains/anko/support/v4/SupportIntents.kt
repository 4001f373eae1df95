// Small stand-in for Anko support-v4 Commons 0.10.x (org.jetbrains.anko.support.v4.startActivity), which can't be had here; written from the app's callers.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity [T] from an (AndroidX) Fragment's activity; the pairs become Intent extras. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
