/*
 * Shows one image whose path, name, size, time, type and export flag all come from intent extras,
 * along with a line giving its size, pixel dimensions and date. Tapping export packs these extras
 * into a single PhotoDaoBean and passes it to ScanFileViewModel.insertPhotoList, then shows a
 * progress dialog. startObserve waits until scanResult becomes 1, then opens
 * ExportPhotoListActivity with the same type and closes this screen. A long press passes the file
 * to ShareFile.openFileByApp.
 */
package com.gm.recovery.allphone.ui.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.dao.PhotoDaoBean
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.DateUtil
import com.gm.recovery.allphone.util.FileUtils
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.ShareFile
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.vm.ScanFileViewModel
import kotlinx.android.synthetic.main.activity_preview_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

class PhotoPreViewActivity: BaseVMActivity<ScanFileViewModel>() {

    /**
     * Starts as "all" but is overwritten by the "type" extra, which can be null; the export
     * handler reads it with !!, so callers must supply it.
     */
    private var type: String? = "all"

    override fun setLayoutId(): Int {
        return R.layout.activity_preview_layout
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        tv_title.text = "图片预览"
        iv_back.setOnClickListener { finish() }

        // The block runs only when an intent exists; inside it, this is the Intent, so the bare
        // getXxxExtra calls read its extras.
        intent?.run {

            this@PhotoPreViewActivity.type = getStringExtra("type")

            // The placeholder and the error drawable are the same icon, so a missing or unreadable
            // file also shows icon_file_image.
            val options = RequestOptions()
                .placeholder(R.drawable.icon_file_image)
                .error(R.drawable.icon_file_image)
                .centerCrop()
            Glide
                .with(this@PhotoPreViewActivity)
                .load(getStringExtra("filePath"))
                .apply(options)
                .into(iv_photo_img)

            val bitmapOptions = BitmapFactory.Options()
            // With inJustDecodeBounds set, decodeFile reads only the header and fills
            // outWidth/outHeight without loading any pixels.
            bitmapOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(getStringExtra("filePath"), bitmapOptions)
            val height = bitmapOptions.outHeight
            val width = bitmapOptions.outWidth


            // Builds e.g. "文件大小<size>  ｜ 图片：1080* 1920 ｜ <date>" for a 1080×1920 image; note the
            // space after the asterisk.
            tv_file_desc.text = StringBuilder("文件大小")
                .append(FileUtils.convertStorage(getLongExtra("fileSize", 0)))
                .append("  ｜ 图片：")
                .append(width).append("*")
                .append(" ").append(height).append(" ｜ ")
                .append(DateUtil.convertMsToDate1(getLongExtra("fileTime", 0)))
                .toString()

            // When the caller marks the file as already exported, the export entry is hidden.
            if (this.getBooleanExtra("isExport", false)) {
                tv_file_export.visibility = View.GONE
            }
            RxUtils.doubleClick(tv_file_export, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Reads the activity's intent; with no path nothing is saved and no progress
                    // dialog appears.
                    if (!intent.getStringExtra("filePath").isNullOrEmpty()) {
                        val mViewerFileBeans: MutableList<PhotoDaoBean> = mutableListOf()
                        // The dialog stays open until startObserve sees scanResult equal to 1.
                        showProgressDialog(R.string.loading)
                        val mViewerFileBean = PhotoDaoBean().apply {
                            this.type = this@PhotoPreViewActivity.type!!
                            this.fileName = this@PhotoPreViewActivity.intent.getStringExtra("fileName")
                            this.filePath = this@PhotoPreViewActivity.intent.getStringExtra("filePath")
                            this.fileTime = this@PhotoPreViewActivity.intent.getLongExtra("fileTime", 0)
                            this.fileSize = this@PhotoPreViewActivity.intent.getLongExtra("fileSize", 0)
                        }
                        mViewerFileBeans.add(mViewerFileBean)
                        mViewModel.insertPhotoList(mViewerFileBeans)
                    }
                }
            })

            iv_photo_img.setOnLongClickListener {
                ShareFile.openFileByApp(this@PhotoPreViewActivity, File(getStringExtra("filePath")!!))
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    override fun startObserve() {
        mViewModel.scanResult.observe(this, Observer {
            // Only the value 1 moves on; null or any other value leaves the progress dialog
            // showing.
            if (it != null && it == 1) {
                dismissProgressDialog()
                val exportIntent = Intent(this, ExportPhotoListActivity::class.java)
                exportIntent.putExtra("type", type)
                startActivity(exportIntent)
                // Finishing here means going back from the export list skips this preview.
                finish()
            }
        })
    }

    override fun initData() {}

    override fun initVM(): ScanFileViewModel? {
        return getViewModel<ScanFileViewModel>()
    }
}
