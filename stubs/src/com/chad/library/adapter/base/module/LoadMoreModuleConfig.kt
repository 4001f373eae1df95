// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (module.LoadMoreModuleConfig), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

/** Global settings of the load-more module. */
object LoadMoreModuleConfig {
    /** The footer a new adapter's load-more module starts with (the app sets its own in MyApplication). */
    @JvmStatic
    var defLoadMoreView: BaseLoadMoreView = SimpleLoadMoreView()
}
