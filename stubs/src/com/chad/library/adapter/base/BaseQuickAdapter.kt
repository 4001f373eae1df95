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
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A RecyclerView adapter over a list of [T]: each row inflates [layoutResId] and is filled by [convert].
 *
 * Instead of the rows it can show an empty view ([setEmptyView]) while the list is empty; it spans the whole row in
 * grids.
 *
 * The view holders are created as plain [BaseViewHolder]s, so VH should be BaseViewHolder (as all the app's adapters
 * use).
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    /** The items shown, in order. */
    var data: MutableList<T> = data ?: arrayListOf()
        private set

    private var emptyLayout: FrameLayout? = null
    private var onItemClickListener: OnItemClickListener? = null

    /** Fills one row. */
    protected abstract fun convert(holder: VH, item: T)

    fun getItem(position: Int): T = data[position]

    /** Shows [list] (used as is, not copied); null shows an empty list. */
    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        notifyDataSetChanged()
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

    /** Makes the holder for a row view. */
    @Suppress("UNCHECKED_CAST")
    private fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    // ---- RecyclerView.Adapter ----

    override fun getItemCount(): Int {
        // No header, footer or load-more rows, unlike BRVAH's adapter: the count is the data size,
        // or 1 for the empty view.
        if (hasEmptyView()) return 1
        return data.size
    }

    /**
     * Every data row has type 0; BRVAH's adapter lets a subclass choose one per row through
     * getDefItemViewType.
     */
    override fun getItemViewType(position: Int): Int = if (hasEmptyView()) EMPTY_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = when (viewType) {
        EMPTY_VIEW -> {
            val layout = emptyLayout!!
            (layout.parent as? ViewGroup)?.removeView(layout)
            createBaseViewHolder(layout)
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
            else -> convert(holder, getItem(position))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val default = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isFullRow(getItemViewType(position))) manager.spanCount else default.getSpanSize(position)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        if (isFullRow(holder.itemViewType)) {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }

    private fun isFullRow(viewType: Int) = viewType == EMPTY_VIEW

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}
