// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (listener.OnItemClickListener), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Called when an item row is clicked; [position] is the index in the adapter's data. */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
