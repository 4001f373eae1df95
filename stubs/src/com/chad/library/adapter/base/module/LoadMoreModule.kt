// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (module.LoadMoreModule), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.module

/** Marker: a BaseQuickAdapter that implements this gets a [BaseLoadMoreModule] (its `loadMoreModule`). */
interface LoadMoreModule
