/*
 * Shows the stored photos for the type named in the launching intent in a four-column grid, and
 * lets the user export the selected ones with FileUtils.CopySdcardFile or delete them through the
 * view model. Rows from the view model's photoList become the full list. The first 40 beans of the
 * full list form the adapter list, and each load-more pull appends the next 40. The selection
 * list, the full list and the adapter list hold the same bean objects, so an isSelected flag set
 * through one list shows in the others. A delete only changes the lists once the scanResult
 * observer reports a positive result.
 */
package com.gm.recovery.allphone.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.ExportImageListAdapter
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.dao.PhotoDaoBean
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.FileUtils
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.view.AutoGridLayoutManager
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.export_photo_list_activity.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File

/**
 * Implements OnLoadMoreListener so the refresh layout calls onLoadMore for paging.
 */
class ExportPhotoListActivity : BaseVMActivity<ScanFileViewModel>(), OnLoadMoreListener {
    private var exportImageListAdapter: ExportImageListAdapter? = null
    /**
     * Set back to 1 by every refreshAdapterDate and raised by one on each onLoadMore.
     */
    private var pageIndex = 1
    private var type: String? = "all"
    /**
     * Every bean loaded for this type. It is the source for paging and select-all, and only a
     * successful delete removes beans from it.
     */
    private var fileInfoToalBeans = mutableListOf<FileInfoBean>()
    /**
     * The slice of the full list given to the adapter; the index in the adapter's selection
     * callback is a position in this list.
     */
    private var fileInfoAdapterBeans = mutableListOf<FileInfoBean>()
    private val pageSize = 40  //每页显示的个数
    private var fileSelectorBeans = mutableListOf<FileInfoBean>()//选择的文件数
    /**
     * True while the export button shows; a title click with a non-empty list flips it and swaps
     * the export button for the delete button.
     */
    private var canEdit = true
    override fun setLayoutId(): Int {
        return R.layout.export_photo_list_activity
    }

    override fun initVM(): ScanFileViewModel? {
        return getViewModel(ScanFileViewModel::class)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "已导出"
        tv_title_right.text = "删除"
        tv_title_right.setTextColor(resources.getColor(R.color.color_1989F5))
        // Load-more stays off until refreshAdapterDate sees more than one page, and
        // pull-to-refresh is not used.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(this)
        val gridLayoutManager = AutoGridLayoutManager(this, 4)
        //设置布局管理器
        rv_export_list.layoutManager = gridLayoutManager
        // type is passed to the adapter, to the query in initData and to each row sent for
        // deletion.
        type = intent.getStringExtra("type")
        //创建适配器，并且设置
        exportImageListAdapter = ExportImageListAdapter(this, type)
        rv_export_list.adapter = exportImageListAdapter
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        exportImageListAdapter!!.setEmptyView(emptyView)
        tv_title_right.setOnClickListener() {
            // Clicks on the mode switch are ignored while nothing is loaded.
            if (fileInfoToalBeans.size > 0) {
                if (canEdit) {
                    tv_title_right.text = "完成"
                    tv_title_right.setTextColor(resources.getColor(R.color.color_666666))
                    tv_export_photo.visibility = View.GONE
                    tv_bottom_delete.visibility = View.VISIBLE
                } else {
                    tv_title_right.text = "删除"
                    tv_title_right.setTextColor(resources.getColor(R.color.color_1989F5))
                    tv_export_photo.visibility = View.VISIBLE
                    tv_bottom_delete.visibility = View.GONE
                }
                canEdit = !canEdit
            }
        }
        RxUtils.doubleClick(ly_all_selector, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A press while everything is selected clears the selection; otherwise every bean
                // in the full list is selected, including items not yet paged in.
                if (iv_all_selector.isSelected) {
                    resetSelectorData()
                } else {
                    // Starting from a fresh list keeps beans that were already picked one by one
                    // from being added twice.
                    fileSelectorBeans = mutableListOf()
                    iv_all_selector.setImageResource(R.drawable.file_selector)
                    iv_all_selector.isSelected = true
                    if (fileInfoAdapterBeans.size > 0) {
                        for (i in 0..fileInfoAdapterBeans.size - 1) {
                            fileInfoAdapterBeans[i].isSelected = true
                        }
                    }
                    for (i in 0..fileInfoToalBeans.size - 1) {
                        fileInfoToalBeans[i].isSelected = true
                        fileSelectorBeans.add(fileInfoToalBeans[i])
                    }
                    // The count uses the full-list size, e.g. "已选95张" for 95 loaded photos even
                    // when only 40 are shown.
                    tv_selector_number.text = "已选${fileInfoToalBeans.size}张"
                }
                exportImageListAdapter?.notifyDataSetChanged()
            }
        })
        exportImageListAdapter?.setUpdateSelectorListener(object :
            ExportImageListAdapter.UpdateSelector {
            // The bean at index is the same object the full list holds, so its flag and later
            // removal affect both lists.
            override fun onUpdateIndex(index: Int, isSelector: Boolean) {
                if (fileInfoAdapterBeans.size > 0) {
                    fileInfoAdapterBeans[index].isSelected = isSelector
                    if (isSelector) {
                        fileSelectorBeans.add(fileInfoAdapterBeans[index])
                    } else {
                        fileSelectorBeans.remove(fileInfoAdapterBeans[index])
                    }
                    tv_selector_number.text = "已选${fileSelectorBeans.size}张"
                    // The select-all icon turns on only when the counts match. With 95 loaded, all
                    // 95 must be picked, so every page must have been loaded first.
                    if (fileSelectorBeans.size == fileInfoToalBeans.size) {
                        iv_all_selector.setImageResource(R.drawable.file_selector)
                        iv_all_selector.isSelected = true
                    } else {
                        iv_all_selector.setImageResource(R.drawable.file_cancel_selector)
                        iv_all_selector.isSelected = false
                    }
                }
            }
        })
        RxUtils.doubleClick(tv_export_photo, object : RxUtils.OnEvent {
            override fun onEventClick() {
                showProgressDialog(R.string.exporting)
                // Copying starts on a worker thread one second after the dialog appears, and the
                // list is reset on the main thread when it is done. The dialog is dismissed after
                // three seconds, or when copying has finished if that is later.
                var copying = false
                var timeUp = false
                // Both flags are read and written only on the main thread. Example: if copying
                // ends at 2 s, timeUp is still false, so the 3 s task closes the dialog. If
                // copying ends at 5 s, the 3 s task sees copying and skips, and the end handler
                // closes the dialog.
                tv_export_photo.postDelayed(Runnable() {
                    if (fileSelectorBeans.size > 0) {
                        copying = true
                        // Taking a snapshot keeps the worker loop unaffected when
                        // resetSelectorData replaces fileSelectorBeans or the user changes the
                        // selection.
                        val selected = ArrayList(fileSelectorBeans)
                        Thread {
                            //文件夹当修改后也需要通知更新文件索引,eg. File.getPath = /mnt/xxx/xxx/xxx
                            // This is the folder CopySdcardFile copies into.
                            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                            // Copies that fail (e.g. the source file is gone) are counted and told.
                            var failed = 0
                            // Files are copied and announced one at a time; a failed copy still
                            // sends its scan request.
                            for (i in 0..selected.size - 1) {
                                if (FileUtils.CopySdcardFile(
                                    File(selected[i].filePath).toString(),
                                    selected[i].fileName
                                ) != 0) failed++
                                // One scan request is sent for each file, under the name
                                // CopySdcardFile gives it.
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                // When fileName is null, the source file's own name is used for
                                // the scan path.
                                val uri = Uri.fromFile(File(file, selected[i].fileName ?: File(selected[i].filePath).name));
                                intent.data = uri;
                                //更换照或视频后，通知系统重新索引
                                sendBroadcast(intent)
                            }
                            runOnUiThread {
                                copying = false
                                if (timeUp) dismissProgressDialog()
                                // Exporting does not change the full list; this only shows the
                                // first page again and clears the selection.
                                refreshAdapterDate(fileInfoToalBeans)
                                resetSelectorData()
                                Toast.makeText(
                                    this@ExportPhotoListActivity,
                                    if (failed == 0) "导出相册成功" else "${failed}张图片导出失败",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }.start()
                    } else {
                        // If nothing is selected at the one-second mark, no thread starts and the
                        // 3 s task closes the dialog.
                        Toast.makeText(
                            this@ExportPhotoListActivity,
                            "请至少选择一张图片",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }, 1000)
                //3秒后消失
                tv_export_photo.postDelayed(Runnable() {
                    timeUp = true
                    if (!copying) dismissProgressDialog()
                }, 3000)
            }
        })

        RxUtils.doubleClick(tv_bottom_delete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Both lists must be non-empty. Each row copies the bean's file fields and adds
                // this screen's type.
                if (fileSelectorBeans.size > 0 && fileInfoToalBeans.size > 0) {
                    showProgressDialog(R.string.delete_image)
                    val photoList = mutableListOf<PhotoDaoBean>()
                    for (i in 0..fileSelectorBeans.size - 1) {
                        val photoDaoBean = PhotoDaoBean()
                        photoDaoBean.fileName = fileSelectorBeans[i].fileName
                        photoDaoBean.filePath = fileSelectorBeans[i].filePath!!
                        photoDaoBean.fileTime = fileSelectorBeans[i].fileTime
                        photoDaoBean.fileSize = fileSelectorBeans[i].fileSize
                        photoDaoBean.type = type!!
                        photoDaoBean.id = fileSelectorBeans[i].id
                        photoList.add(photoDaoBean)
                    }
                    try {
                        // Selected items are removed from the list only by the scanResult
                        // observer. If this call throws, the exception is logged and the
                        // progress dialog is closed.
                        mViewModel.deletePhotoList(photoList)
                    } catch (e: Exception) {
                        Log.v("数据库操作", e.message.toString())
                        dismissProgressDialog()
                    }
                } else {
                    Toast.makeText(
                        this@ExportPhotoListActivity,
                        "请至少选择一张图片",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })

    }

    /**
     * Starts the load whose rows arrive in the photoList observer.
     */
    override fun initData() {
        mViewModel.queryPhoto(type!!)
    }

    override fun startObserve() {
        mViewModel.photoList.observe(this, object : Observer<MutableList<PhotoDaoBean>> {
            override fun onChanged(t: MutableList<PhotoDaoBean>?) {
                // Each emitted row is appended to the full list rather than replacing it, and then
                // the first page is shown again.
                if (t != null) {
                    for (i in 0..t.size - 1) {
                        val fileInfoBean = FileInfoBean()
                        fileInfoBean.filePath = t[i].filePath
                        fileInfoBean.fileTime = t[i].fileTime
                        fileInfoBean.fileSize = t[i].fileSize
                        fileInfoBean.fileName = t[i].fileName
                        fileInfoBean.id = t[i].id
                        fileInfoToalBeans.add(fileInfoBean)
                    }
                    refreshAdapterDate(fileInfoToalBeans)
                }
            }
        })

        mViewModel.scanResult.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // Only a positive result acts. removeAll must run before resetSelectorData,
                // because the reset replaces fileSelectorBeans with an empty list and nothing
                // would then be removed.
                if (t!! > 0) {
                    dismissProgressDialog()
                    fileInfoToalBeans.removeAll(fileSelectorBeans)
                    resetSelectorData()
                    refreshAdapterDate(fileInfoToalBeans)
                    Toast.makeText(
                        this@ExportPhotoListActivity,
                        "删除成功",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
    }

    /**
     * 刷新适配器数据
     */
    private fun refreshAdapterDate(data: List<FileInfoBean>?) {
        // A null list leaves the adapter unchanged. Example: 95 beans give a first page of 40 with
        // load-more on, while 30 beans show all 30 with load-more off.
        if (data != null) {
            //每次只显示40个总数
            fileInfoAdapterBeans = ArrayList(
                data!!.subList(
                    0,
                    if (data.size >= pageSize) pageSize else data.size
                )
            )
            // the adapter now shows the first page again
            pageIndex = 1
            exportImageListAdapter?.setNewInstance(fileInfoAdapterBeans)
            if (data!!.size > pageSize) {
                refreshLayout.setEnableLoadMore(true)
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }
        // The bottom selection bar is hidden whenever the shown list is empty, including when data
        // was null.
        if (fileInfoAdapterBeans.size == 0) {
            ry_buttom_selector.visibility = View.GONE
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The footer is finished first, so it closes whichever branch runs.
        refreshLayout.finishLoadMore()
        pageIndex += 1
        // With 95 beans, the first pull (pageIndex 2) adds items 40 to 80 because 95 >= 80. The
        // second pull adds the tail, 80 to 95. The third pull finds 95 not above 120 and turns
        // load-more off.
        if (fileInfoToalBeans!!.size >= pageIndex * pageSize) {
            fileInfoAdapterBeans!!.addAll(
                ArrayList(
                    fileInfoToalBeans!!.subList(
                        (pageIndex - 1) * pageSize,
                        pageIndex * pageSize
                    )
                )
            )
        } else {
            if (fileInfoToalBeans!!.size > (pageIndex - 1) * pageSize) {
                fileInfoAdapterBeans!!.addAll(
                    ArrayList(
                        fileInfoToalBeans!!.subList(
                            (pageIndex - 1) * pageSize,
                            fileInfoToalBeans!!.size
                        )
                    )
                )
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }
        // Redraws the whole grid after the append.
        exportImageListAdapter?.notifyDataSetChanged()
    }

    private fun resetSelectorData() {
        // Clears the flags in both lists and resets the counter and icon, so the next selection
        // starts from zero.
        fileSelectorBeans = mutableListOf<FileInfoBean>()
        iv_all_selector.setImageResource(R.drawable.file_cancel_selector)
        iv_all_selector.isSelected = false
        if (fileInfoAdapterBeans.size > 0) {
            for (i in 0..fileInfoAdapterBeans.size - 1) {
                fileInfoAdapterBeans[i].isSelected = false
            }
        }
        for (i in 0..fileInfoToalBeans.size - 1) {
            fileInfoToalBeans[i].isSelected = false
        }
        tv_selector_number.text = "已选0张"
        // This hides the bar in the same way refreshAdapterDate does when nothing is shown.
        if (fileInfoAdapterBeans.size == 0) {
            ry_buttom_selector.visibility = View.GONE
        }
    }

}
