/*
 * Binds FileInfoBean items into list rows that show the file name and a line combining the
 * formatted time and size. Each row has a selection mark; tapping it flips the bean's isSelected
 * in place and reports the position and new state to the UpdateSelector. The isExport flag chooses
 * between two behaviours. In export mode, a long press on the row opens the file through
 * ShareFile.openFileByApp and the mark follows isShowSelected. Otherwise, the mark is always made
 * visible.
 */
package com.gm.recovery.allphone.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.util.DateUtil
import com.gm.recovery.allphone.util.FileUtils
import com.gm.recovery.allphone.util.ShareFile
import java.io.File

/**
 * @Description: 展示扫描到的或者手机无法找到已删除的文件
 */
class FileAdapter(var mContext: Context, var isExport: Boolean) :
    BaseQuickAdapter<FileInfoBean, BaseViewHolder>(R.layout.renwu_item_live) {

    private var updateSelector: UpdateSelector? = null
    fun setUpdateSelectorListener(updateSelector: UpdateSelector?) {
        this.updateSelector = updateSelector
    }

    override fun convert(holder: BaseViewHolder, item: FileInfoBean) {

        // This decides the mark's visibility only in export mode; when isExport is false, the
        // later branch makes the mark visible regardless.
        if (item.isShowSelected) {
            holder.setVisible(R.id.mImgeSelected,true)
        } else {
            holder.setGone(R.id.mImgeSelected, true)
        }
        if (item.isSelected) {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
        } else {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
        }
        val mImgeSelected = holder.getView<ImageView>(R.id.mImgeSelected)
        // Toggling sets the icon directly instead of rebinding, so the bean and the view stay in
        // step without a notify call.
        mImgeSelected.setOnClickListener {
            if (item.isSelected) {
                item.isSelected = false
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
            } else {
                item.isSelected = true
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
            }
            updateSelector?.onUpdateIndex(holder.adapterPosition, item.isSelected)
        }
        val LlItemLive = holder.getView<LinearLayout>(R.id.mLlItemLive)
        if (isExport) {
            LlItemLive.setOnLongClickListener {
                //长按调用播放器
                ShareFile.openFileByApp(mContext, File(item.filePath))
                true
            }
        } else {
            // With isExport false, no long-press listener is attached to the row.
            holder.setVisible(R.id.mImgeSelected,true)
        }
        holder.setText(R.id.mTvLiveName,item.fileName)
        // fileSize must not be null, because the !! throws a NullPointerException for a bean
        // without a size.
        holder.setText(R.id.mTvLiveTime, DateUtil.convertMsToDate1(item.fileTime) +" "+ FileUtils.convertStorage(item.fileSize!!))
    }
    interface UpdateSelector {
        /*更新回调监听*/
        fun onUpdateIndex(index: Int, isSelected: Boolean)
    }
}
