/*
 * Backs an ExpandableListView of questions and answers. groups holds one string per group, and
 * childs holds that group's child strings at the same index. Each row view is inflated once and
 * reused through a holder stored in the view's tag. Group rows show a 1-based number, the group
 * text and an arrow image that depends on whether the group is expanded.
 */
package com.gm.recovery.allphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.gm.recovery.allphone.R

class ExpandableListviewAdapter(var context: Context, var groups: MutableList<String>, var childs: MutableList<MutableList<String>>) :
    BaseExpandableListAdapter() {
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Assumes childs has an entry for every group index; if childs is shorter than groups,
        // this throws IndexOutOfBoundsException.
        return childs.get(groupPosition).get(childPosition)
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        val holder: ChildViewHolder
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_expandlistview_question_child, parent, false)
            holder = ChildViewHolder()
            holder.tv_answer = convertView.findViewById(R.id.tv_answer)
            // The tag ties the holder to this view, so the else branch can reuse it when the list
            // hands the view back.
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ChildViewHolder
        }

        holder.tv_answer!!.text = childs.get(groupPosition).get(childPosition).toString()
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return childs.get(groupPosition).size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups.get(groupPosition)
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var holder: GroupViewHolder
        var view: View?
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_expandlistview_question, parent, false)
            holder = GroupViewHolder()
            holder.tv_count = view!!.findViewById(R.id.itemcount)
            holder.tv_problem = view!!.findViewById(R.id.tv_case)
            holder.iv_status = view!!.findViewById(R.id.iv_status)
            view!!.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupViewHolder
        }
        // Turns the 0-based position into a 1-based number, so position 0 shows 1 and position 4
        // shows 5.
        holder.tv_count!!.text = Integer.toString(groupPosition + 1)
        holder.tv_problem!!.text = groups.get(groupPosition)
        // question_down is shown when the group is expanded and question_up when it is collapsed;
        // both branches set the image because the view may be recycled.
        if (isExpanded) {
            holder.iv_status!!.setBackgroundResource(R.mipmap.question_down)
        } else {
            holder.iv_status!!.setBackgroundResource(R.mipmap.question_up)
        }
        return view
    }

    /**
     * Each ID names whatever item sits at that position rather than the item itself, even though
     * hasStableIds reports true.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Caches the group row's views, which are looked up once when the row is inflated.
     */
    class GroupViewHolder {
        var tv_count: TextView? = null
        var tv_problem: TextView? = null
        var iv_status: ImageView? = null
    }

    class ChildViewHolder {
        var tv_answer: TextView? = null
    }
}
