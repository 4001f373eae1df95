/*
 * Binds FileInfoBean items into fixed-width grid cells. When the adapter's type is "video", Glide
 * loads the file into the icon and the name is hidden. For any other type, a fixed audio icon is
 * shown with the file name. The type can be changed and read through setMediaType and
 * getMediaType, but rows already on screen pick up a change only when rebound. A long press on the
 * icon opens MediaProViewActivity with the type, path and name. Tapping the always-visible
 * selection mark flips isSelected in place and reports the position and state to the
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
import com.gm.recovery.allphone.ui.home.MediaProViewActivity
import common.util.AppContextHolder
import org.jetbrains.anko.startActivity

/**
 * @Description:恢复内容-->媒体\音频界面适配器器
 */
class MediaAdapter(var mContext: Context, var type: String) :
    BaseQuickAdapter<FileInfoBean, BaseViewHolder>(R.layout.renwu_item_public) {
    /**
     * While this listener is null, selection taps change only the bean and its icon.
     */
    private var updateSelector: UpdateSelector? = null


    fun setMediaType(type: String) {
        this.type = type
    }

    fun getMediaType(): String {
        return type
    }

    fun setUpdateSelectorListener(updateSelector: UpdateSelector?) {
        this.updateSelector = updateSelector
    }

    override fun convert(holder: BaseViewHolder, item: FileInfoBean) {
        //合理的为图片\视频分配大小空间
        val relayout: RelativeLayout = holder.getView(R.id.mRelativeLayout)
        //修改item的大小
        val layoutParams = relayout.layoutParams
        // For example, a 1080 px screen with AppContextHolder.dp(60f) returning 180 gives (1080 -
        // 180) / 4 = 225 px per cell; integer division drops any remainder.
        layoutParams.width = (mContext.resources.displayMetrics.widthPixels - AppContextHolder.dp(60f)) / 4
        relayout.layoutParams = layoutParams

        //设置图片
        val mIvIcon = holder.getView<ImageView>(R.id.iv_icon)
        // The comparison is exact and case-sensitive, so only the string "video" takes the
        // thumbnail branch.
        if (type == "video") {
            //视频：加载一张视频图片
            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.test_video)
                .error(R.drawable.test_video)
                .centerCrop()
            Glide.with(mContext).load(item.filePath).apply(options).into(mIvIcon)
            //不显示文件名称
            holder.setGone(R.id.mTvName, true)
        } else {
            /*音频：默认是一张背景图片*/
            holder.setVisible(R.id.mTvName, true)
            holder.setText(R.id.mTvName, item.fileName)
            mIvIcon.setImageResource(R.drawable.test_audio)
        }
        // The mark is set on every bind because a recycled holder still shows the previous item's
        // mark.
        if (item.isSelected) {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
        } else {
            holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
        }

        val mImgeSelected = holder.getView<ImageView>(R.id.mImgeSelected)
        // Listeners are set per bind, so each acts on the item currently bound to this holder.
        mIvIcon.setOnLongClickListener {
            //长按该item进入大图预览界面
            mContext.startActivity<MediaProViewActivity>("type" to type, "filePath" to item.filePath, "fileName" to item.fileName)
            true
        }
        /*设置选中与非选中*/
        mImgeSelected.setOnClickListener {
            if (item.isSelected) {
                item.isSelected = false
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_circle)
            } else {
                item.isSelected = true
                holder.setImageResource(R.id.mImgeSelected, R.drawable.test_service_item_selected)
            }
            // adapterPosition can be -1 if the holder has lost its position when the tap arrives.
            updateSelector?.onUpdateIndex(holder.adapterPosition, item.isSelected)
        }

        /*设置选择*/
        holder.setVisible(R.id.mImgeSelected, true)

    }


    interface UpdateSelector {
        /*更新回调监听*/
        fun onUpdateIndex(index: Int, isSelected: Boolean)
    }
}
