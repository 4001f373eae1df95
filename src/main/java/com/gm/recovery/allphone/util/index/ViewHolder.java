package com.gm.recovery.allphone.util.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of the wrapper's header and footer rows. */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * The context is not kept.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
    }

    /** A holder for convertView, or for a new view inflated from layoutId into parent. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A given convertView is wrapped as it is, and layoutId is not inflated.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, view);
    }

    /**
     * The view must exist in this row and be a TextView, or this throws.
     */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }
}
