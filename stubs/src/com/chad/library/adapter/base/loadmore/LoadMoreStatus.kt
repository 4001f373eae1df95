// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (loadmore.LoadMoreStatus), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.loadmore

/** The state the load-more footer shows. */
enum class LoadMoreStatus {
    Complete, Loading, Fail, End
}
