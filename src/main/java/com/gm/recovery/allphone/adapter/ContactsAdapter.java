/*
 * Shows ContactsBean names in a RecyclerView, one TextView row per contact. Tapping a name opens
 * CallRecordsDetailsActivity with that contact's phone and name as extras "phone" and "name".
 */
package com.gm.recovery.allphone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gm.recovery.allphone.R;
import com.gm.recovery.allphone.bean.ContactsBean;
import com.gm.recovery.allphone.ui.home.CallRecordsDetailsActivity;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    public List<ContactsBean> mDatas;
    public LayoutInflater mInflater;
    public Context mContext;

    public ContactsAdapter(Context context, List<ContactsBean> list) {
        mContext = context;
        mDatas = list;
        mInflater = LayoutInflater.from(context);
    }

    public List<ContactsBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to index into it.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Returns this for chaining; the adapter is not notified, so callers must trigger a refresh
     * themselves.
     */
    public ContactsAdapter setDatas(List<ContactsBean> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_text_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ContactsBean contacts = mDatas.get(i);
        viewHolder.tv_name.setText(contacts.getName());
        // The listener captures the bean bound at this position, and rebinding the holder replaces
        // it, so a recycled row opens the contact it currently shows.
        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CallRecordsDetailsActivity.class);
                intent.putExtra("phone", contacts.getPhone());
                intent.putExtra("name", contacts.getName());
                // The stored context must be able to start an activity; from a non-Activity
                // context Android requires FLAG_ACTIVITY_NEW_TASK.
                mContext.startActivity(intent);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            // R.layout.layout_text_view must contain a view with id tv_name, or the bind step
            // fails on a null view.
            tv_name = viewGroup.findViewById(R.id.tv_name);
        }
    }

}
