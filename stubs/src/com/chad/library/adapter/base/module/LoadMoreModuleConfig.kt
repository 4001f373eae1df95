// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (module.LoadMoreModuleConfig), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

/** Global settings of the load-more module (which this stand-in leaves out: no adapter of the app loads more). */
object LoadMoreModuleConfig {
    /** The default load-more footer; the app sets its own in MyApplication, and nothing here reads it. */
    @JvmStatic
    lateinit var defLoadMoreView: BaseLoadMoreView
}
