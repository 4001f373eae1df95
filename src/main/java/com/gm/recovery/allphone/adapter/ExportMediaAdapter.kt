/*
 * Binds FileInfoBean items into fixed-width cells. The adapter-wide type string is set at
 * construction or through setMediaType. When that type is "video", a cell shows a Glide thumbnail,
 * a play mark and a size label. For every other type it shows a generic icon with the file name.
 * Tapping the icon opens MediaProViewActivity with the type, path and name, and a long press hands
 * the file to ShareFile.openFileByApp. Tapping the selection mark flips the bean's isSelected in
 * place and reports the row position and new state to the registered UpdateSelector.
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
import com.gm.recovery.allphone.ui.home.MediaProViewActivity
import common.util.AppContextHolder
import org.jetbrains.anko.startActivity
import com.gm.recovery.allphone.util.FileUtils
import com.gm.recovery.allphone.util.ShareFile
import java.io.File

/**
 * @Description:恢复内容——媒体视频\音频\图片\文件适配器
 */
class ExportMediaAdapter(var mContext: Context, var type: String) :
    BaseQuickAdapter<FileInfoBean, BaseViewHolder>(R.layout.renwu_item_export) {

    /**
     * Optional listener; while it is null, a selection tap still updates the bean and the icon,
     * but no one is told.
     */
    private var updateSelector: UpdateSelector? = null

    /**
     * Only rows bound after this call use the new type, since nothing here asks the adapter to
     * rebind.
     */
    fun setMediaType(type: String) {
        this.type = type
    }

    fun setUpdateSelectorListener(updateSelector: UpdateSelector?) {
        this.updateSelector = updateSelector
    }

    override fun convert(holder: BaseViewHolder, item: FileInfoBean) {
        /*计算item的宽度*/
        val mRelativeLayout: RelativeLayout = holder.getView(R.id.mRelativeLayout)
        val mLayoutParams = mRelativeLayout.layoutParams
        // Each cell is a quarter of the screen width after subtracting AppContextHolder.dp(60f),
        // with integer division. For example, a 1080 px screen with dp returning 180 gives (1080 -
        // 180) / 4 = 225 px.
        mLayoutParams.width = (mContext.resources.displayMetrics.widthPixels - AppContextHolder.dp(60f)) / 4
        mRelativeLayout.layoutParams = mLayoutParams

        val mIvIcon = holder.getView<ImageView>(R.id.iv_icon)
        if (type == "video") {
            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.test_video)
                .error(R.drawable.test_video)
                .centerCrop()
            Glide.with(mContext).load(item.filePath).apply(options).into(mIvIcon)
            //文件名称
            holder.setGone(R.id.mTvName, true)
            //是否显示播放icon
            holder.setVisible(R.id.mImgePlay, true)
            //视频
            holder.setVisible(R.id.mTvDuration, true)
            // The label shows the formatted file size, and a null size is treated as 0.
            holder.setText(R.id.mTvDuration, FileUtils.convertStorage(item.fileSize ?: 0L))
            mRelativeLayout.setBackgroundColor(mContext.resources.getColor(R.color.colorTestVideo))
        } else {
            /*音频、图片、文件其余暂一样*/
            holder.setVisible(R.id.mTvName, true)
            holder.setText(R.id.mTvName, item.fileName)
            mIvIcon.setImageResource(R.drawable.test_audio)
            holder.setGone(R.id.mImgePlay, true)
            holder.setGone(R.id.mTvDuration, true)
            mRelativeLayout.setBackgroundColor(mContext.resources.getColor(R.color.colorFffEdf))
        }

        // Visibility and icon are both set on every bind because a recycled holder still carries
        // the previous row's state.
        if (item.isShowSelected) {
            holder.setVisible(R.id.mImgeSelected, true)
        } else {
            holder.setGone(R.id.mImgeSelected, true)
        }

        if (item.isSelected) {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
        } else {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
        }

        val mImgeSelected = holder.getView<ImageView>(R.id.mImgeSelected)

        // Listeners are reassigned on each bind, so they capture the current item rather than one
        // from a recycled row.
        mIvIcon.setOnLongClickListener {
            //长按调用播放器
            ShareFile.openFileByApp(mContext, File(item.filePath))
            true
        }
        mIvIcon.setOnClickListener {
            //短按进入大图查看界面
            mContext.startActivity<MediaProViewActivity>("type" to type, "filePath" to item.filePath, "fileName" to item.fileName)
        }
        mImgeSelected.setOnClickListener {
            if (item.isSelected) {
                item.isSelected = false
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
            } else {
                item.isSelected = true
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
            }
            // adapterPosition is -1 (RecyclerView.NO_POSITION) if the holder no longer has a
            // position when the tap arrives.
            updateSelector?.onUpdateIndex(holder.adapterPosition, item.isSelected)
        }
    }

    interface UpdateSelector {
        /*更新回调监听*/
        fun onUpdateIndex(index: Int, isSelected: Boolean)
    }

}
