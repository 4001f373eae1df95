/*
 * Shows a grid of image files for export, four cells per row, each with a Glide-loaded thumbnail,
 * a size label and a selection checkbox. Tapping the checkbox flips FileInfoBean.isSelected in
 * place, updates the icon and reports the position and new state to the listener set through
 * setUpdateSelectorListener. A long press on the thumbnail opens PhotoPreViewActivity with the
 * file's details and the adapter's type.
 */
package com.gm.recovery.allphone.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.ui.home.PhotoPreViewActivity
import com.gm.recovery.allphone.util.FileUtils
import org.jetbrains.anko.startActivity
import common.util.AppContextHolder

class ExportImageListAdapter(var mContext: Context, var type: String? = "all") : BaseQuickAdapter<FileInfoBean, BaseViewHolder>(R.layout.adapter_export_image) {

    /**
     * Stays null until setUpdateSelectorListener is called; selection changes made before then
     * still update the item but are not reported.
     */
    private var updateSelector: UpdateSelector? = null

    fun setUpdateSelectorListener(updateSelector: UpdateSelector?) {
        this.updateSelector = updateSelector
    }

    override fun convert(holder: BaseViewHolder, item: FileInfoBean) {
        // Four items per row, with 60dp of total spacing
        holder.getView<RelativeLayout>(R.id.rl_export_image).apply {
            val params = this.layoutParams
            // For example, if the screen is 1080px wide and dp(60.0f) returns 180, each cell is
            // (1080 - 180) / 4 = 225px wide; integer division drops any remainder.
            params.width = (mContext.resources.displayMetrics.widthPixels - AppContextHolder.dp(60.0f)) / 4
            this.layoutParams = params
        }

        // The same default image is shown while the image loads and when loading fails.
        var options: RequestOptions = RequestOptions().placeholder(R.mipmap.icon_default_bg_header).error(R.mipmap.icon_default_bg_header).centerCrop()

        Glide.with(mContext).load(item.filePath).apply(options)
            .into(holder.getView<ImageView>(R.id.iv_export_image_image))

        if (item.isSelected) {
            holder.setImageResource(R.id.iv_export_image_checked, R.mipmap.img_put_select_bg)
        } else {
            holder.setImageResource(R.id.iv_export_image_checked, R.mipmap.img_put_nochecked_bg)
        }

        // A null fileSize is passed as 0L.
        holder.setText(R.id.tv_export_image_size, FileUtils.convertStorage(item.fileSize ?: 0L))

        val iv_image = holder.getView<ImageView>(R.id.iv_export_image_image)
        val iv_Selected = holder.getView<ImageView>(R.id.iv_export_image_checked)

        iv_image.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // The extras are passed as key-value pairs, and isExport is always true when the
                // preview is opened from this adapter.
                mContext.startActivity<PhotoPreViewActivity>(
                    "type" to type, "filePath" to item.filePath, "fileName" to item.fileName,
                    "fileSize" to item.fileSize, "fileTime" to item.fileTime, "isExport" to true
                )
                return true
            }
        })

        iv_Selected.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.isSelected) {
                    item.isSelected = false
                    holder.setImageResource(R.id.iv_export_image_checked, R.mipmap.img_put_nochecked_bg)
                } else {
                    item.isSelected = true
                    holder.setImageResource(R.id.iv_export_image_checked, R.mipmap.img_put_select_bg)
                }
                // The position is read at click time, so it is the row's current position; it can
                // be NO_POSITION while the row is being removed.
                updateSelector?.onUpdateIndex(holder.adapterPosition, item.isSelected)
            }
        })
    }

    interface UpdateSelector {
        fun onUpdateIndex(position: Int, isSelected: Boolean)
    }
}
