/*
 * Binds FileInfoBean items into photo cells and loads each file path through Glide into the icon.
 * Each cell is a quarter of the screen width after subtracting AppContextHolder.dp(60f). A long
 * press on the picture opens PhotoPreViewActivity with path passed as the type extra, plus the
 * file's path, name, size and time. Tapping the selection mark flips the bean's isSelected in
 * place, swaps the mark's icon, and reports the position and new state to the registered
 * UpdateSelector.
 */
package com.gm.recovery.allphone.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.ui.home.PhotoPreViewActivity
import common.util.AppContextHolder
import org.jetbrains.anko.startActivity

/**
 * @Description: 扫描到的或手机无法找到已删除的图片数据
 */
class FilePhotoAdapter(var mContext: Context,var path: String? = "all") :
    BaseQuickAdapter<FileInfoBean, BaseViewHolder>(R.layout.renwu_item_photo) {

    /**
     * This listener may stay null; a toggle then changes only the bean and the icon.
     */
    private var updateSelector: UpdateSelector? = null

    fun setUpdateSelectorListener(updateSelector: UpdateSelector?) {
        this.updateSelector = updateSelector
    }

    override fun convert(holder: BaseViewHolder, item: FileInfoBean) {

        val relayout: RelativeLayout = holder.getView(R.id.mRelativeLayout)
        val layoutParams = relayout.layoutParams
        // The width is integer-divided by 4. For example, a 1080 px screen with dp returning 180
        // gives 225 px per cell.
        layoutParams.width = (mContext.resources.displayMetrics.widthPixels - AppContextHolder.dp(60f)) / 4
        relayout.layoutParams = layoutParams

        //设置图片
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.test_video)
            .error(R.drawable.test_video)
            .centerCrop()
        // Glide shows the same drawable while loading and on failure, and centerCrop fills the
        // cell.
        Glide.with(mContext).load(item.filePath).apply(options).into(holder.getView<ImageView>(R.id.mIvIcon))
        //是否选择
        if (item.isSelected) {
            // Only the mark's image is set here; its visibility is left as the layout defines it,
            // unlike the adapters that check isShowSelected.
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
        } else {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
        }

        val ivIcon = holder.getView<ImageView>(R.id.mIvIcon)
        val mImgeSelected = holder.getView<ImageView>(R.id.mImgeSelected)

        // path defaults to "all" when the caller passes nothing, and it is sent under the "type"
        // key.
        ivIcon.setOnLongClickListener {
            //长按该item进入大图预览界面
            mContext.startActivity<PhotoPreViewActivity>(
                "type" to path, "filePath" to item.filePath, "fileName" to item.fileName,
                "fileSize" to item.fileSize, "fileTime" to item.fileTime
            )
            true
        }
        mImgeSelected.setOnClickListener {
            if (item.isSelected) {
                item.isSelected = false
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
            } else {
                item.isSelected = true
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
            }
            // adapterPosition may be -1 if the holder has lost its position by the time the tap
            // arrives.
            updateSelector?.onUpdateIndex(holder.adapterPosition, item.isSelected)
        }

    }

    interface UpdateSelector {
        /*更新回调监听*/
        fun onUpdateIndex(index: Int, isSelected: Boolean)
    }

}
