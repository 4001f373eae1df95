// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (module.BaseLoadMoreModule), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base.module

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The load-more footer of a [BaseQuickAdapter] that implements [LoadMoreModule].
 *
 * Once a listener is set (which enables load more) and the list has data, the adapter shows one extra item after the
 * data: [loadMoreView]. When that footer is bound (the list has reached its end) in the Complete state, the status
 * becomes Loading and [OnLoadMoreListener.onLoadMore] is called once; the caller then adds the page and calls
 * [loadMoreComplete], [loadMoreEnd] or [loadMoreFail]. Tapping the footer in the Fail state retries.
 */
open class BaseLoadMoreModule(private val adapter: BaseQuickAdapter<*, *>) {

    private var listener: OnLoadMoreListener? = null
    private var isLoadEndMoreGone = false
    /** False while a non-full page must not load (see [isEnableLoadMoreIfNotFullPage]). */
    private var nextLoadEnable = true

    var loadMoreView: BaseLoadMoreView = LoadMoreModuleConfig.defLoadMoreView

    var loadMoreStatus: LoadMoreStatus = LoadMoreStatus.Complete
        private set

    /** Load automatically when the footer comes into view; if false the user taps the footer. */
    var isAutoLoadMore = true

    /** Whether a list shorter than the screen may load its next page too. */
    var isEnableLoadMoreIfNotFullPage = true

    /** Shows or removes the footer. */
    var isEnableLoadMore = false
        set(value) {
            val had = hasLoadMoreView()
            field = value
            val has = hasLoadMoreView()
            if (had && !has) {
                adapter.notifyItemRemoved(loadMoreViewPosition)
            } else if (!had && has) {
                loadMoreStatus = LoadMoreStatus.Complete
                adapter.notifyItemInserted(loadMoreViewPosition)
            }
        }

    val isLoading: Boolean get() = loadMoreStatus == LoadMoreStatus.Loading

    /** The adapter position of the footer (right after the data). */
    val loadMoreViewPosition: Int get() = adapter.data.size

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
        isEnableLoadMore = true
    }

    fun hasLoadMoreView(): Boolean {
        if (listener == null || !isEnableLoadMore) return false
        if (loadMoreStatus == LoadMoreStatus.End && isLoadEndMoreGone) return false
        return adapter.data.isNotEmpty()
    }

    /** The page has been added; the footer waits for the next scroll to the end. */
    fun loadMoreComplete() {
        if (!hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Complete
        adapter.notifyItemChanged(loadMoreViewPosition)
        checkDisableLoadMoreIfNotFullPage()
    }

    /** There is no more data: the footer shows its end view, or disappears if [gone]. */
    @JvmOverloads
    fun loadMoreEnd(gone: Boolean = false) {
        if (!hasLoadMoreView()) return
        isLoadEndMoreGone = gone
        loadMoreStatus = LoadMoreStatus.End
        if (gone) adapter.notifyItemRemoved(loadMoreViewPosition) else adapter.notifyItemChanged(loadMoreViewPosition)
    }

    /** Loading failed: the footer shows its fail view, and a tap on it tries again. */
    fun loadMoreFail() {
        if (!hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Fail
        adapter.notifyItemChanged(loadMoreViewPosition)
    }

    /** Starts loading now (footer tap, retry after a failure). */
    fun loadMoreToLoading() {
        if (loadMoreStatus == LoadMoreStatus.Loading || !hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Loading
        adapter.notifyItemChanged(loadMoreViewPosition)
        invokeLoadMore()
    }

    // ---- called by BaseQuickAdapter ----

    internal fun setupFooter(holder: BaseViewHolder) {
        holder.itemView.setOnClickListener {
            if (loadMoreStatus == LoadMoreStatus.Fail ||
                (loadMoreStatus == LoadMoreStatus.Complete && !isAutoLoadMore)
            ) loadMoreToLoading()
        }
    }

    /** The footer at [position] is being bound: it has come into view, so maybe start loading. */
    internal fun bindFooter(holder: BaseViewHolder, position: Int) {
        if (isAutoLoadMore && nextLoadEnable && loadMoreStatus == LoadMoreStatus.Complete && hasLoadMoreView()) {
            loadMoreStatus = LoadMoreStatus.Loading
            invokeLoadMore()
        }
        loadMoreView.convert(holder, position, loadMoreStatus)
    }

    /** New data replaced the list. */
    internal fun reset() {
        isLoadEndMoreGone = false
        loadMoreStatus = LoadMoreStatus.Complete
        checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * If a non-full page must not load, hold loading back until the laid-out list turns out to be scrollable.
     */
    private fun checkDisableLoadMoreIfNotFullPage() {
        if (isEnableLoadMoreIfNotFullPage) {
            nextLoadEnable = true
            return
        }
        val rv = adapter.recyclerView ?: return
        nextLoadEnable = false
        rv.post {
            if (isFullPage(rv)) {
                nextLoadEnable = true
                // If the footer is already on screen it will not be bound again by scrolling, so bind it now.
                if (hasLoadMoreView() && rv.findViewHolderForAdapterPosition(loadMoreViewPosition) != null) {
                    adapter.notifyItemChanged(loadMoreViewPosition)
                }
            }
        }
    }

    private fun isFullPage(rv: RecyclerView): Boolean =
        rv.canScrollVertically(1) || rv.canScrollVertically(-1) ||
            rv.canScrollHorizontally(1) || rv.canScrollHorizontally(-1)

    /** Calls the listener after the current layout pass, so it may change the adapter. */
    private fun invokeLoadMore() {
        val rv = adapter.recyclerView
        if (rv == null) listener?.onLoadMore() else rv.post { listener?.onLoadMore() }
    }
}
