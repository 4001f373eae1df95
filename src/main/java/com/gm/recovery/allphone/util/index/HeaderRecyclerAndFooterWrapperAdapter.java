/*
 * Wraps another RecyclerView adapter and adds header rows before its items and footer rows after
 * them. Positions run headers first, then the inner adapter's items, then footers. The type,
 * create and bind methods map a wrapper position into one of these ranges and subtract the header
 * count before delegating to the inner adapter. Headers are stored as data and bound by the
 * subclass through onBindHeaderHolder, while footers are ready-made views. In grid and
 * staggered-grid layouts, headers and footers take a whole row.
 */
package com.gm.recovery.allphone.util.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter mInnerAdapter;

    /**
     * Header view-type keys start at BASE_ITEM_TYPE_HEADER and footer keys at
     * BASE_ITEM_TYPE_FOOTER. The inner adapter's view types must stay clear of these ranges, or
     * onCreateViewHolder will treat them as headers or footers.
     */
    public static final int BASE_ITEM_TYPE_HEADER = 1000000;
    public static final int BASE_ITEM_TYPE_FOOTER = 2000000;

    /**
     * 用来存放Header的布局类型以及与之匹配的数据
     */
    public SparseArrayCompat<SparseArrayCompat> mHeaderDatas
            = new SparseArrayCompat<>(10);
    /**
     * Footer views are keyed by BASE_ITEM_TYPE_FOOTER plus the footer count at insertion, so the
     * first footer gets 2000000.
     */
    public SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>(10);

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    public boolean isFooterViewPos(int position) {
        return position >= getHeaderViewCount() + getInnerItemCount();
    }

    public void addHeaderView(int type, Object data) {
        SparseArrayCompat listData = new SparseArrayCompat<>(10);
        listData.put(type, data);
        // Each header is a one-entry map from its layout type to its data, keyed by
        // BASE_ITEM_TYPE_HEADER plus the current count. Keys grow as headers are added, so
        // keyAt(i) is the i-th header; the first two headers get 1000000 and 1000001.
        mHeaderDatas.put(BASE_ITEM_TYPE_HEADER + mHeaderDatas.size(), listData);
    }

    public void setHeaderView(int type, Object data) {
        boolean succeed = false;
        for (int i = 0; i < mHeaderDatas.size(); i++) {
            SparseArrayCompat mData = mHeaderDatas.valueAt(i);
            // Every header whose stored type equals type is updated, not just the first. A new
            // header is appended only when none matched.
            if (type == mData.keyAt(0)) {
                //修改数据
                mData.setValueAt(0, data);
                succeed = true;
            }
        }
        if (!succeed) {
            addHeaderView(type, data);
        }
    }

    public void setHeaderView(int position, int type, Object data) {
        if (mHeaderDatas.size() > position) {
            SparseArrayCompat listData = new SparseArrayCompat<>(10);
            listData.put(type, data);
            // The entry at that index is replaced but keeps its key, so the header keeps its view
            // type and position.
            mHeaderDatas.setValueAt(position, listData);
        } else if (mHeaderDatas.size() == position) {
            // A position equal to the header count, or beyond it, appends a header at the end.
            addHeaderView(type, data);
        } else {
            //TODO: 之间不连续如何处理
            addHeaderView(type, data);
        }
    }

    public void addFooterView(View footerView) {
        mFooterViews.put(BASE_ITEM_TYPE_FOOTER + mFooterViews.size(), footerView);
    }

    public void setFooterView(View view) {
        // Because the list is cleared first, there is exactly one footer after this call, keyed
        // 2000000 again.
        clearFooterView();
        addFooterView(view);
    }

    public void clearFooterView() {
        mFooterViews.clear();
    }

    public void clearHeaderView() {
        mHeaderDatas.clear();
    }

    public int getHeaderViewCount() {
        return mHeaderDatas.size();
    }

    public int getFooterViewCount() {
        return mFooterViews.size();
    }

    private int getInnerItemCount() {
        return mInnerAdapter != null ? mInnerAdapter.getItemCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 items and 1 footer: positions 0 and 1 give 1000000 and
        // 1000001, and positions 2 to 6 ask the inner adapter about 0 to 4. Position 7 gives
        // footer key 2000000, and getItemCount returns 8.
        if (isHeaderViewPos(position)) {
            return mHeaderDatas.keyAt(position);
        } else if (isFooterViewPos(position)) {
            //position 当前位置
            //getHeaderViewCount() header的个数
            //getInnerItemCount() List中item的多少
            //mFooterViews.keyAt 获取FooterView中的Key
            return mFooterViews.keyAt(position - getHeaderViewCount() - getInnerItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is also the lookup key, so a header or footer type finds its own entry
        // here.
        if (mHeaderDatas.get(viewType, null) != null) {
            SparseArrayCompat listData = mHeaderDatas.get(viewType, null);
            Context context = parent.getContext();
            // The header's stored layout type is passed to ViewHolder.get together with -1.
            return ViewHolder.get(context, null, parent, listData.keyAt(0), -1);
        } else if (mFooterViews.get(viewType, null) != null) {
            return new ViewHolder(parent.getContext(), mFooterViews.get(viewType, null));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    public abstract void onBindHeaderHolder(ViewHolder holder, int position, int type, Object data);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // getItemViewType returns the header's key, which gives back its entry. That entry's
            // only key is the layout type, and its value is the data passed to the subclass.
            int type = mHeaderDatas.get(getItemViewType(position)).keyAt(0);
            onBindHeaderHolder((ViewHolder) holder, position, type, mHeaderDatas.get(getItemViewType(position)).get(type));
            return;
        }

        if (isFooterViewPos(position)) {
            // Footer views are supplied ready-made, so there is nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + getFooterViewCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // The previous span lookup is kept and consulted for inner items, while headers and
            // footers take the full span count so each fills a row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);

                    if (mHeaderDatas.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (mFooterViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                // A staggered grid has no span lookup, so headers and footers are made full-span
                // through their layout params as they attach.
                p.setFullSpan(true);
            }
        }
    }
}
