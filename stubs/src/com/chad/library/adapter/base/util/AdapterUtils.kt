// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (util.getItemView), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates [layoutResId] with this ViewGroup as the (not attached) parent, so the layout's LayoutParams apply. */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View =
    LayoutInflater.from(context).inflate(layoutResId, this, false)
