// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (listener.OnLoadMoreListener), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.listener

/** Called once when the load-more footer asks for the next page (see BaseLoadMoreModule). */
fun interface OnLoadMoreListener {
    fun onLoadMore()
}
