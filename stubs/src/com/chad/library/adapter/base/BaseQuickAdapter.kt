// Small stand-in for BaseRecyclerViewAdapterHelper 3.0.x (BaseQuickAdapter), which can't be had here; written from the app's callers.
package com.chad.library.adapter.base

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A RecyclerView adapter over a list of [T]: each row inflates [layoutResId] and is filled by [convert].
 *
 * Extra rows it can show: an empty view ([setEmptyView]) while the list is empty, and, if the subclass implements
 * [LoadMoreModule], the load-more footer after the data ([loadMoreModule]). Both span the whole row in grids.
 *
 * The view holders are created as plain [BaseViewHolder]s, so VH should be BaseViewHolder (as all the app's adapters
 * use) unless the subclass overrides [createBaseViewHolder].
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    /** The items shown, in order. */
    var data: MutableList<T> = data ?: arrayListOf()
        private set

    /** The RecyclerView this adapter is attached to, if any. */
    var recyclerView: RecyclerView? = null
        private set

    private var emptyLayout: FrameLayout? = null
    private var onItemClickListener: OnItemClickListener? = null
    private val loadMore: BaseLoadMoreModule? = if (this is LoadMoreModule) BaseLoadMoreModule(this) else null

    /** The load-more module; only for adapters that implement [LoadMoreModule]. */
    val loadMoreModule: BaseLoadMoreModule
        get() = checkNotNull(loadMore) { "${javaClass.simpleName} does not implement LoadMoreModule" }

    /** Fills one row. */
    protected abstract fun convert(holder: VH, item: T)

    fun getItem(position: Int): T = data[position]

    /** Shows [list] (used as is, not copied); null shows an empty list. */
    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        loadMore?.reset()
        notifyDataSetChanged()
    }

    /** Appends [newData] (a loaded page) to the list. */
    open fun addData(newData: Collection<T>) {
        if (newData.isEmpty()) return
        val wasEmpty = data.isEmpty()
        data.addAll(newData)
        if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(data.size - newData.size, newData.size)
    }

    /** Shows [emptyView], filling the list, whenever the list is empty. */
    fun setEmptyView(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).also { emptyLayout = it }
        val lp = emptyView.layoutParams
        layout.layoutParams = RecyclerView.LayoutParams(
            lp?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            lp?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
        layout.removeAllViews()
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        layout.addView(emptyView)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun hasEmptyView(): Boolean = emptyLayout != null && data.isEmpty()

    /** The view type of a data row; override for several row kinds (all inflate [layoutResId] by default). */
    protected open fun getDefItemViewType(position: Int): Int = 0

    /** Makes the holder for a row view; override when VH is a subclass of BaseViewHolder. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    // ---- RecyclerView.Adapter ----

    override fun getItemCount(): Int {
        if (hasEmptyView()) return 1
        return data.size + if (loadMore?.hasLoadMoreView() == true) 1 else 0
    }

    override fun getItemViewType(position: Int): Int = when {
        hasEmptyView() -> EMPTY_VIEW
        position < data.size -> getDefItemViewType(position)
        else -> LOAD_MORE_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = when (viewType) {
        EMPTY_VIEW -> {
            val layout = emptyLayout!!
            (layout.parent as? ViewGroup)?.removeView(layout)
            createBaseViewHolder(layout)
        }
        LOAD_MORE_VIEW -> createBaseViewHolder(loadMoreModule.loadMoreView.getRootView(parent)).also {
            loadMoreModule.setupFooter(it)
        }
        else -> createBaseViewHolder(parent.getItemView(layoutResId)).also { holder ->
            holder.itemView.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                val listener = onItemClickListener
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(this, v, position)
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            EMPTY_VIEW -> Unit
            LOAD_MORE_VIEW -> loadMoreModule.bindFooter(holder, position)
            else -> convert(holder, getItem(position))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val default = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isFullRow(getItemViewType(position))) manager.spanCount else default.getSpanSize(position)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        if (isFullRow(holder.itemViewType)) {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }

    private fun isFullRow(viewType: Int) = viewType == EMPTY_VIEW || viewType == LOAD_MORE_VIEW

    companion object {
        const val LOAD_MORE_VIEW = 0x10000222
        const val EMPTY_VIEW = 0x10000555
    }
}
