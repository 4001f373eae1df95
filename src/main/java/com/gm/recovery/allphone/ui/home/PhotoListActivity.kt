/*
 * Scans storage for image files on a background AsyncTask, shows them in a four-column grid 40 at
 * a time, and lets the user filter by age and size, select photos and save the selection through
 * ScanFileViewModel. The scan fills fileInfoToalBeans as it goes, and onPostExecute then replaces
 * it with the final list. The time and size options rebuild fileInfoSortBeans from that list, and
 * refreshAdapterDate copies the first page of whichever list is active into fileInfoAdapterBeans,
 * which onLoadMore extends. All these lists hold the same bean objects, so an isSelected flag set
 * through one list shows in every list, while fileSelectorBeans holds the chosen items.
 * isTaskCancle is the cancel flag the scan checks: initData clears it, and closing the dialog or
 * destroying the screen raises it.
 */
package com.gm.recovery.allphone.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.FilePhotoAdapter
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.dao.PhotoDaoBean
import com.gm.recovery.allphone.dialog.ScanProgressDialog
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.DateUtil
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.view.AutoGridLayoutManager
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.activity_photo_list.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Implements OnLoadMoreListener itself so the refresh layout calls onLoadMore for the next page,
 * and gets its view model from initVM.
 */
class PhotoListActivity : BaseVMActivity<ScanFileViewModel>(), OnLoadMoreListener {
    /**
     * Created once in initData and used in two places: the scan posts progress to it, and
     * onPostExecute sets it to 100 and dismisses it.
     */
    var scanProgressDialog: ScanProgressDialog? = null
    /**
     * Numerator of the progress percent. getAllFiles raises it from the scan threads, and the UI
     * thread reads it when it updates the dialog.
     */
    var currentProgress: Int = 0
    var filePhotoAdapter: FilePhotoAdapter? = null

    //搜索Task
    var searchPhotoTask: SearchPhotoTask? = null

    //保存所有扫描到的照片数据
    var fileInfoToalBeans: MutableList<FileInfoBean> = Collections.synchronizedList(mutableListOf())

    //adapter用显示数据
    var fileInfoAdapterBeans: MutableList<FileInfoBean> = mutableListOf()

    //排序后的照片数据
    var fileInfoSortBeans: MutableList<FileInfoBean> = mutableListOf()

    //选择的照片数据
    var fileSelectorBeans: MutableList<FileInfoBean> = mutableListOf()
    /**
     * One indicator view and one label per tab, filled by getTabView in the order addTab is
     * called. Index 0, 1 and 2 are therefore the all, time and size tabs, and setTabSelector and
     * the sort methods index into these lists by those numbers.
     */
    var indicators: MutableList<View> = mutableListOf()
    var tabNames: MutableList<TextView> = mutableListOf()

    // 页码
    var pageIndex = 1

    //是否取消了Task任务
    @Volatile
    var isTaskCancle: Boolean = true

    /**
     * Either "all", meaning the external storage root, or a directory path from the intent. It
     * picks the scan root and is also passed as the adapter argument, the export intent's "type"
     * extra and each PhotoDaoBean type.
     */
    var path = "all"

    //时间排序类型：默认全部
    var sortTimeType = "all"

    //大小排序类型：默认全部
    var sortSizeType = "all"
    /**
     * Progress denominator. It starts at 100 and is replaced by the number of top-level entries
     * before scanning, e.g. 250 entries with 125 steps done shows 50%.
     */
    var toalProgress = 100

    override fun setLayoutId(): Int = 2131427376

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener { finish() }
        tv_title.text = "全部照片"
        tv_title_right.text = "已导出"
        // The !! makes a missing "path" extra throw here. doInBackground reads path, so it must be
        // set before the scan task runs.
        path = intent.getStringExtra("path")!!

        //和状态栏融为一体
        StatusBarUtil.setPaddingSmart(this, rl_top)

        // Refresh is off for good. Load-more stays off until refreshAdapterDate finds more than
        // one page.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)//关闭加载更多
        refreshLayout.setOnLoadMoreListener(this)//设置加载更多事件监听

        rv_photo_list.layoutManager = AutoGridLayoutManager(this, 4)
        filePhotoAdapter = FilePhotoAdapter(this, path)
        rv_photo_list.adapter = filePhotoAdapter

        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        filePhotoAdapter?.setEmptyView(emptyView)
        // Tab order fixes the indexes used elsewhere: 0 clears all filters, 1 is time, 2 is size.
        // Only the first tab gets indeIndex 1, so it starts with its indicator showing.
        addTab("所有照片", false, 1)
        addTab("所有时间", true, 0)
        addTab("所有大小", true, 0)
        // Reselect goes through the same handler, so tapping the open time or size tab again
        // re-shows its option panel.
        tl_selector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabSelector(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                setTabSelector(tab.position)
            }
        })

        // Toggles select-all. A press while the toggle is on clears everything through
        // resetSelectorData. Otherwise it starts a fresh selection list and marks the loaded page
        // and the source list as selected.
        RxUtils.doubleClick(ly_all_selector, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (iv_all_selector.isSelected) {
                    resetSelectorData()
                } else {
                    fileSelectorBeans = arrayListOf()
                    iv_all_selector.setImageResource(2131558442)
                    iv_all_selector.isSelected = true
                    // The loaded page is marked first. Its beans are the same objects as in the
                    // source lists, so the loops below would set them as well.
                    if (fileInfoAdapterBeans.size > 0) {
                        var index = 0
                        val len = fileInfoAdapterBeans.size - 1
                        while (index in 0..len) {
                            fileInfoAdapterBeans[index]?.isSelected = true
                            index++
                        }
                    }
                    // Select-all picks the filtered list while a filter is set, otherwise the full
                    // list. This covers every item, including ones not yet paged into the adapter.
                    if (sortTimeType != "all" || sortSizeType != "all") {
                        var index = 0
                        val len = fileInfoSortBeans.size - 1
                        while (index in 0..len) {
                            fileInfoSortBeans[index].isSelected = true
                            fileSelectorBeans.add(fileInfoSortBeans[index])
                            index++
                        }
                        // The count covers the whole filtered list, e.g. 95 filtered photos show
                        // 95 even though only 40 are loaded.
                        tv_selector_number.text = "已选" + fileInfoSortBeans.size + "张"
                    } else {
                        var index = 0
                        val len = fileInfoToalBeans.size - 1
                        while (index in 0..len) {
                            fileInfoToalBeans[index]?.isSelected = true
                            fileInfoToalBeans[index]?.let { fileSelectorBeans.add(it) }
                            index++
                        }
                        tv_selector_number.text = "已选" + fileInfoToalBeans.size + "张"
                    }
                }
                filePhotoAdapter?.notifyDataSetChanged()
            }
        })
        // Called by the adapter when one item is toggled. Here position indexes
        // fileInfoAdapterBeans, the loaded pages, not the source lists.
        filePhotoAdapter?.setUpdateSelectorListener(object : FilePhotoAdapter.UpdateSelector {
            override fun onUpdateIndex(position: Int, selected: Boolean) {
                // Nothing happens while no page is loaded.
                if (fileInfoAdapterBeans.size > 0) {
                    fileInfoAdapterBeans[position].isSelected = selected
                    if (selected) {
                        fileSelectorBeans.add(fileInfoAdapterBeans[position])
                    } else {
                        fileSelectorBeans.remove(fileInfoAdapterBeans[position])
                    }
                    tv_selector_number.text = "已选" + fileSelectorBeans.size + "张"

                    // The select-all state compares the selection count with the filtered list
                    // when it has items, and with the full list otherwise. Example: with 50 photos
                    // and no filter, choosing all 50 turns the toggle on, and unchecking one turns
                    // it off.
                    if (fileInfoSortBeans.size > 0) {
                        if (fileSelectorBeans.size == fileInfoSortBeans.size) {
                            iv_all_selector.setImageResource(2131558442)
                            iv_all_selector.isSelected = true
                        } else {
                            iv_all_selector.setImageResource(2131558444)
                            iv_all_selector.isSelected = false
                        }
                    } else {
                        if (fileSelectorBeans.size == fileInfoToalBeans.size) {
                            iv_all_selector.setImageResource(2131558442)
                            iv_all_selector.isSelected = true
                        } else {
                            iv_all_selector.setImageResource(2131558444)
                            iv_all_selector.isSelected = false
                        }
                    }
                }
            }
        })

        // Opens the exported list for the same path, then clears the selection and shows page one
        // of whichever list the current filters use.
        RxUtils.doubleClick(tv_title_right, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@PhotoListActivity, ExportPhotoListActivity::class.java).putExtra("type", path))
                resetSelectorData()

                if (sortTimeType == "all" && sortSizeType == "all") {
                    refreshAdapterDate(fileInfoToalBeans)
                } else {
                    refreshAdapterDate(fileInfoSortBeans)
                }
            }
        })

        // Saves the selection. Each chosen bean is copied into a PhotoDaoBean that carries path as
        // its type, and the whole list goes to the view model in one call.
        RxUtils.doubleClick(tv_file_export, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (fileSelectorBeans.size > 0) {
                    val photoList = mutableListOf<PhotoDaoBean>()
                    // The dialog stays up until startObserve sees scanResult 1 and dismisses it.
                    showProgressDialog(2131689522)
                    var index = 0
                    val len = fileSelectorBeans.size
                    while (index < len) {
                        val photoDaoBean = PhotoDaoBean()
                        photoDaoBean.type = path
                        photoDaoBean.fileName = fileSelectorBeans[index].fileName
                        // filePath is forced non-null here, so a bean without a path throws before
                        // anything is inserted.
                        photoDaoBean.filePath = fileSelectorBeans[index].filePath!!
                        photoDaoBean.fileTime = fileSelectorBeans[index].fileTime
                        photoDaoBean.fileSize = fileSelectorBeans[index].fileSize
                        photoList.add(photoDaoBean)
                        index++
                    }
                    mViewModel.insertPhotoList(photoList)
                    // The selection is cleared as soon as the insert call returns, without waiting
                    // for the view model's result.
                    resetSelectorData()

                    if (sortTimeType == "all" && sortSizeType == "all") {
                        refreshAdapterDate(fileInfoToalBeans)
                    } else {
                        refreshAdapterDate(fileInfoSortBeans)
                    }
                } else {
                    Toast.makeText(this@PhotoListActivity, "请至少选择一张图片", Toast.LENGTH_SHORT).show()
                }
            }
        })

        selectorSortTypeClick()
    }

    /**
     * Cancels the scan with interruption and raises isTaskCancle, so each recursive getAllFiles
     * call returns at its next check. searchPhotoTask is forced non-null, so this relies on
     * initData having created the task.
     */
    override fun onDestroy() {
        super.onDestroy()
        searchPhotoTask!!.cancel(true)
        isTaskCancle = true
        searchPhotoTask = null
    }

    /**
     * Appends the next 40-item page of the active list. Traced with 95 items: page 2 adds 40..79,
     * page 3 adds 80..94, and page 4 finds nothing left and switches load-more off.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // finishLoadMore runs first, so the footer ends even when no page is added.
        refreshLayout.finishLoadMore()
        pageIndex++
        if (fileInfoSortBeans.size > 0) {
            if (fileInfoSortBeans.size >= pageIndex * 40) {
                fileInfoAdapterBeans.addAll(
                    fileInfoSortBeans.subList(
                        (pageIndex - 1) * 40,
                        pageIndex * 40
                    )
                )
            } else {
                if (fileInfoSortBeans.size > (pageIndex - 1) * 40) {
                    fileInfoAdapterBeans.addAll(
                        fileInfoSortBeans.subList(
                            (pageIndex - 1) * 40,
                            fileInfoSortBeans.size
                        )
                    )
                } else {
                    refreshLayout.setEnableLoadMore(false)
                }
            }
        } else {
            if (fileInfoToalBeans.size >= pageIndex * 40) {
                fileInfoAdapterBeans.addAll(
                    fileInfoToalBeans.subList(
                        (pageIndex - 1) * 40,
                        pageIndex * 40
                    )
                )
            } else {
                if (fileInfoToalBeans.size > (pageIndex - 1) * 40) {
                    fileInfoAdapterBeans.addAll(
                        fileInfoToalBeans.subList(
                            (pageIndex - 1) * 40,
                            fileInfoToalBeans.size
                        )
                    )
                } else {
                    refreshLayout.setEnableLoadMore(false)
                }
            }
        }
        filePhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * Resets paging to page one of the given list and shows the list's size in the title. The
     * first page is copied into a new ArrayList because onLoadMore appends to
     * fileInfoAdapterBeans, and adding to a subList view would write into the source list.
     * Load-more is enabled only past 40 items, so exactly 40 items give one page with no footer.
     */
    fun refreshAdapterDate(date: MutableList<FileInfoBean>) {
        pageIndex = 1
        tv_title.text = "全部照片（" + date.size + "张）"
        fileInfoAdapterBeans = ArrayList(
            date.subList(
                0,
                if (date.size >= 40) {
                    40
                } else {
                    date.size
                }
            )
        )
        filePhotoAdapter?.setNewInstance(fileInfoAdapterBeans)
        if (date.size > 40) {
            refreshLayout.setEnableLoadMore(true)
        } else {
            refreshLayout.setEnableLoadMore(false)
        }
    }

    /**
     * Empties the selection list, resets the toggle and the count label, and clears isSelected on
     * the loaded page. It then clears the filtered list if that list has items, and the full list
     * otherwise.
     */
    fun resetSelectorData() {
        fileSelectorBeans = arrayListOf()
        iv_all_selector.setImageResource(2131558444)
        iv_all_selector.isSelected = false
        if (fileInfoAdapterBeans.size > 0) {
            var index = 0
            val len = fileInfoAdapterBeans.size - 1
            while (index in 0..len) {
                fileInfoAdapterBeans[index]?.isSelected = false
                index++
            }
        }

        if (fileInfoSortBeans.size > 0) {
            var index = 0
            val len = fileInfoSortBeans.size - 1
            while (index in 0..len) {
                fileInfoSortBeans[index]?.isSelected = false
                index++
            }
        } else {
            var index = 0
            val len = fileInfoToalBeans.size - 1
            while (index in 0..len) {
                fileInfoToalBeans[index]?.isSelected = false
                index++
            }
        }
        tv_selector_number.text = "已选0张"
    }

    //点击监听
    fun selectorSortTypeClick() {
        RxUtils.doubleClick(tv_time_all, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "all"
                sortTimeType(tv_time_all.text.toString())
            }
        })

        RxUtils.doubleClick(tv_time_year, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "year"
                sortTimeType(tv_time_year.text.toString())
            }
        })

        RxUtils.doubleClick(tv_time_month, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "month"
                sortTimeType(tv_time_month.text.toString())
            }
        })

        RxUtils.doubleClick(tv_time_week, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "week"
                sortTimeType(tv_time_week.text.toString())
            }
        })

        RxUtils.doubleClick(tv_size_all, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "all"
                sortSizeType(tv_size_all.text.toString())
            }
        })

        RxUtils.doubleClick(tv_size_kb, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "kb"
                sortSizeType(tv_size_kb.text.toString())
            }
        })

        RxUtils.doubleClick(tv_size_mb, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "mb"
                sortSizeType(tv_size_mb.text.toString())
            }
        })

        RxUtils.doubleClick(tv_size_other, object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "other"
                sortSizeType(tv_size_other.text.toString())
            }
        })
    }

    //更新时间数据
    fun sortTimeType(desc: String) {
        //取消所有勾选的数据
        resetSelectorData()

        //刷新adapter数据
        ly_selector_size.visibility = View.GONE
        ly_selector_time.visibility = View.GONE

        // Inside this method, sortTimeType names the property, while a call sortTimeType(...)
        // resolves to the function. With the time key "all", it falls back to setAllAdatas when
        // size is also "all"; otherwise it rebuilds by size alone. A time key filters by time
        // alone, or by both when a size key is also set.
        when (sortTimeType) {
            "all" -> {
                if (sortSizeType == "all") {
                    setAllAdatas()
                } else {
                    setSortSizeData(1)
                    refreshAdapterDate(fileInfoSortBeans)
                }
                tabNames[1].text = desc
            }
            "year", "month", "week" -> {
                if (sortSizeType == "all") {
                    setSortTimeData(1)
                } else {
                    setSortTimeData(0)
                }
                refreshAdapterDate(fileInfoSortBeans)
                tabNames[1].text = desc
            }
            else -> {
                tabNames[1].text = desc
            }
        }
    }

    //设置全部数据
    fun setAllAdatas() {
        // Resets both keys and empties fileInfoSortBeans. That makes onLoadMore, resetSelectorData
        // and onUpdateIndex fall back to the full scan list.
        sortTimeType = "all"
        sortSizeType = "all"
        fileInfoSortBeans = arrayListOf()
        resetSelectorData()
        refreshAdapterDate(fileInfoToalBeans)
        tabNames[1].text = tv_time_all.text.toString()

        ly_selector_time.visibility = View.GONE
        ly_selector_size.visibility = View.GONE
    }

    //更新文档大小类型
    fun sortSizeType(desc: String) {
        //取消所有勾选的数据
        resetSelectorData()

        //刷新adapter数据
        ly_selector_size.visibility = View.GONE
        ly_selector_time.visibility = View.GONE

        // Mirror of sortTimeType for the size tab. A size key filters by size alone, or by both
        // when a time key is set, and "all" with no time key resets everything.
        when (sortSizeType) {
            "all" -> {
                if (sortTimeType == "all") {
                    setAllAdatas()
                } else {
                    setSortTimeData(1)
                    refreshAdapterDate(fileInfoSortBeans)
                }
                tabNames[2].text = desc
            }
            "kb", "mb", "other" -> {
                if (sortTimeType == "all") {
                    setSortSizeData(1)
                } else {
                    setSortSizeData(0)
                }
                refreshAdapterDate(fileInfoSortBeans)
                tabNames[2].text = desc
            }
            else -> {
                tabNames[2].text = desc
            }
        }
    }

    /**
    根据时间范围，设置对应的集合数据
    mark为0时同时按体积大小筛选
     */
    fun setSortTimeData(mark: Int) {
        // Always starts from a new list, so earlier filter results are dropped. mark 0 first lets
        // setSortSizeData(1) fill the list by size, then removes the items DateUtil.isSortTime
        // rejects for the current key. Any other mark copies the matching items from the full
        // list.
        fileInfoSortBeans = arrayListOf()
        if (mark == 0) {
            setSortSizeData(1)
            if (fileInfoSortBeans.size > 0) {
                // Walks backwards so that removing an item does not shift the indexes still to be
                // visited.
                var index = fileInfoSortBeans.size - 1
                while (index >= 0) {
                    if (!DateUtil.isSortTime(fileInfoSortBeans[index].fileTime, sortTimeType)) {
                        fileInfoSortBeans.remove(fileInfoSortBeans[index])
                    }
                    index--
                }
            }
        } else {
            if (fileInfoToalBeans.size > 0) {
                var index = 0
                val len = fileInfoToalBeans.size - 1
                while (index in 0..len) {
                    if (DateUtil.isSortTime(fileInfoToalBeans[index].fileTime, sortTimeType)) {
                        fileInfoSortBeans.add(fileInfoToalBeans[index])
                    }
                    index++
                }
            }
        }
    }

    /**
    根据体积大小，设置对应的集合数据
    mark为0时同时按时间范围筛选
     */
    fun setSortSizeData(mark: Int) {
        // Same shape as setSortTimeData with the roles swapped. Each method calls the other only
        // with mark 1, so the mutual calls stop after one level.
        fileInfoSortBeans = arrayListOf()
        if (mark == 0) {
            setSortTimeData(1)
            if (fileInfoSortBeans.size > 0) {
                var index = fileInfoSortBeans.size - 1
                while (index >= 0) {
                    when (sortSizeType) {
                        "kb" -> { //需要剩下的是小于10KB的文件
                            // Bounds are in bytes: 10240 for kb and 1048576 for mb. A file of
                            // exactly 10240 or exactly 1048576 bytes matches no size key in either
                            // branch.
                            if (fileInfoSortBeans[index].fileSize!! >= 10240) {
                                fileInfoSortBeans.remove(fileInfoSortBeans[index])
                            }
                        }

                        "mb" -> { //需要剩下的是大于1MB的文件
                            if (fileInfoSortBeans[index].fileSize!! <= 1048576) {
                                fileInfoSortBeans.remove(fileInfoSortBeans[index])
                            }
                        }

                        "other" -> { //需要剩下的是10KB到1MB之间的文件
                            // The negation of the build-branch test below, so both mark paths keep
                            // the same items.
                            if (10240 >= fileInfoSortBeans[index].fileSize!! || fileInfoSortBeans[index].fileSize!! >= 1048576) {
                                fileInfoSortBeans.remove(fileInfoSortBeans[index])
                            }
                        }
                    }
                    index--
                }
            }
        } else {
            if (fileInfoToalBeans.size > 0) {
                var index = 0
                val len = fileInfoToalBeans.size - 1
                while (index in 0..len) {
                    when (sortSizeType) {
                        "kb" -> { //需要剩下的是小于10KB的文件
                            if (fileInfoToalBeans[index].fileSize!! < 10240) {
                                fileInfoSortBeans.add(fileInfoToalBeans[index])
                            }
                        }

                        "mb" -> { //需要剩下的是大于1MB的文件
                            if (fileInfoToalBeans[index].fileSize!! > 1048576) {
                                fileInfoSortBeans.add(fileInfoToalBeans[index])
                            }
                        }

                        "other" -> { //需要剩下的是10KB到1MB之间的文件
                            if (10240 < fileInfoToalBeans[index].fileSize!! && fileInfoToalBeans[index].fileSize!! < 1048576) {
                                fileInfoSortBeans.add(fileInfoToalBeans[index])
                            }
                        }
                    }
                    index++
                }
            }
        }
    }

    /**
     * Handles a tab tap: it shows only the tapped tab's indicator and resets paging. Tab 0 hides
     * both panels and clears all filters and tab labels. Tabs 1 and 2 only open their option panel
     * and leave the data unchanged until an option is picked.
     */
    fun setTabSelector(position: Int) {
        pageIndex = 1
        var i = 0
        val len = indicators.size - 1
        while (i in 0..len) {
            if (position == i) {
                indicators[i].visibility = View.VISIBLE
            } else {
                indicators[i].visibility = View.INVISIBLE
            }
            i++
        }

        when (position) {
            0 -> { //使用全部作为筛选条件
                if (ly_selector_time.visibility == View.VISIBLE) {
                    ly_selector_time.visibility = View.GONE
                }
                if (ly_selector_size.visibility == View.VISIBLE) {
                    ly_selector_size.visibility = View.GONE
                }
                setAllAdatas()
                // The labels are written only when all three tabs exist.
                if (tabNames.size == 3) {
                    tabNames[1].text = tv_time_all.text.toString()
                    tabNames[2].text = tv_size_all.text.toString()
                }
            }
            1 -> { //按时间排序
                ly_selector_time.visibility = View.VISIBLE
                if (ly_selector_size.visibility == View.VISIBLE) {
                    ly_selector_size.visibility = View.GONE
                }
            }
            else -> { //按大小排序
                ly_selector_size.visibility = View.VISIBLE
                if (ly_selector_time.visibility == View.VISIBLE) {
                    ly_selector_time.visibility = View.GONE
                }
            }
        }
    }

    //加载显示的Tab资源文件和文本文件
    fun addTab(tab: String, showSelector: Boolean, indeIndex: Int) {
        val tabView = getTabView(tab, showSelector, indeIndex)
        tl_selector.addTab(tl_selector.newTab().setCustomView(tabView))
    }

    /**
     * Inflates one custom tab view and, as a side effect, records its indicator and label in
     * indicators and tabNames, so the order of calls decides their indexes. An indeIndex above 0
     * shows the indicator, and showSelector toggles iv_selector.
     */
    fun getTabView(text: String, showSelector: Boolean, indeIndex: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null)
        val tabTextView = view.findViewById<TextView>(R.id.tv_tab)
        val tabImageView = view.findViewById<ImageView>(R.id.iv_selector)
        val indicator = view.findViewById<View>(R.id.tab_item_indicator)

        if (indeIndex > 0) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.INVISIBLE
        }

        indicators.add(indicator)
        tabNames.add(tabTextView)

        tabTextView.text = text
        if (showSelector) {
            tabImageView.visibility = View.VISIBLE
        } else {
            tabImageView.visibility = View.GONE
        }
        return view
    }

    // 将文件列表按固定数量分组，最后总会多出一组
    fun fixedGrouping(source: List<File>, groupSize: Int): List<List<File>>? {
        // Returns null for an empty source or a non-positive group size. Example with groupSize
        // 100: 250 files give groupCount 3, with groups 0..99, 100..199 and 200..249. 200 files
        // also give 3 groups, and the last one is empty.
        if (source.isNotEmpty() && groupSize > 0) {
            val groups = mutableListOf<List<File>>()
            val size = source.size
            val groupCount = source.size / groupSize + 1
            var group = 0
            while (group < groupCount) {
                val subList = mutableListOf<File>()
                var index = group * groupSize
                // group is advanced before end is computed, so end is the exclusive bound of the
                // current group.
                group++
                val end = group * groupSize
                while (index < end) {
                    if (index < size) {
                        subList.add(source[index])
                    }
                    index++
                }
                groups.add(subList)
            }
            return groups
        }
        return null
    }

    /**
     * Clears the cancel flag before execute, because every scan step returns early while the flag
     * is set. The dialog's close action cancels the task and raises the flag again.
     */
    override fun initData() {
        isTaskCancle = false
        searchPhotoTask = SearchPhotoTask()
        searchPhotoTask?.execute()

        if (scanProgressDialog == null) {
            scanProgressDialog = ScanProgressDialog(this, "正在扫描照片数据…")
            scanProgressDialog?.setOnSelectOutListener(object :
                ScanProgressDialog.OnSelectOutListener {
                override fun out() {
                    searchPhotoTask!!.cancel(true)
                    isTaskCancle = true
                }
            })
        }
        scanProgressDialog?.showDialog(supportFragmentManager)
    }

    /**
     * Inner AsyncTask that reads the activity's path, flags and lists directly. The number of
     * top-level entries in the scan root decides the strategy: more than 100 are split into groups
     * of 100 for a fixed thread pool, and otherwise one recursive getAllFiles call runs on the
     * task thread.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SearchPhotoTask : AsyncTask<Void, Void, MutableList<FileInfoBean>>() {
        val activity get() = this@PhotoListActivity
        /**
         * Result list handed to onPostExecute. The single-thread path fills it through
         * getAllFiles, and each SearchPhotoTaskRunnable receives the task itself.
         */
        var fileList: MutableList<FileInfoBean> = mutableListOf()
        override fun doInBackground(vararg params: Void?): MutableList<FileInfoBean> {
            try {
                val fileStorage = if (path == "all") {
                    Environment.getExternalStorageDirectory()
                } else {
                    File(path)
                }
                if (fileStorage != null) {
                    val fileStorageList = fileStorage.listFiles()?.toList()
                    if (fileStorageList != null) {
                        // Returns an empty result when the flag is already set at this point.
                        if (isTaskCancle) {
                            return fileList
                        } else {
                            // The denominator counts top-level entries only, one progress step
                            // each.
                            toalProgress = fileStorageList.size
                            if (fileStorageList.size > 100) {
                                val fixedFileList = fixedGrouping(fileStorageList, 100)
                                if (fixedFileList == null) {
                                    return fileList
                                } else {
                                    val runnableList = arrayListOf<Runnable>()
                                    var i = 0
                                    val len = fixedFileList.size
                                    while (i < len) {
                                        if (isTaskCancle) {
                                            return fileList
                                        } else {
                                            // Each runnable gets the task, all the groups and its
                                            // own group index.
                                            runnableList.add(SearchPhotoTaskRunnable(this, fixedFileList, i))
                                        }
                                        i++
                                    }
                                    // One thread per group, e.g. 250 entries make 3 groups and 3
                                    // threads.
                                    val executorService: ExecutorService =
                                        Executors.newFixedThreadPool(fixedFileList.size)
                                    for (runnable in runnableList) {
                                        executorService.execute(runnable)
                                    }
                                    // shutdown lets the queued runnables finish. The loop then
                                    // spins until the pool has terminated, so doInBackground
                                    // returns only after every runnable has ended.
                                    executorService.shutdown()
                                    while (true) {
                                        if (executorService.isTerminated) {
                                            break
                                        }
                                    }
                                }
                            } else {
                                //不够100的，就用一个线程扫描
                                getAllFiles(fileStorage, fileList, -1)
                            }
                        }
                    }
                }
                return fileList
            } catch (e: Exception) {
                // Any exception ends the scan with whatever has been collected so far.
                return fileList
            }
        }

        /**
         * AsyncTask skips onPostExecute after a cancel, so this shows the beans already gathered
         * into fileInfoToalBeans.
         */
        override fun onCancelled() {
            refreshAdapterDate(fileInfoToalBeans)
        }

        /**
         * Replaces the field with the task's result list, which also replaces the synchronized
         * wrapper created at the declaration. It then shows page one and closes the dialog at
         * 100%.
         */
        override fun onPostExecute(result: MutableList<FileInfoBean>) {
            tv_title.text = "全部照片（" + result.size + "张）"
            fileInfoToalBeans = result
            refreshAdapterDate(fileInfoToalBeans)
            scanProgressDialog?.let {
                it.setScanProgress(100)
                it.dismiss()
            }
        }
    }

    //递归查找指定的文件类型
    fun getAllFiles(f: File, fileList: MutableList<FileInfoBean>, scanType: Int) {
        // Recursive collector. scanType -1 marks the single-thread top call and -2 marks every
        // recursive call, and only the -1 call counts each child as a progress step. The cancel
        // flag is checked on entry to every call, so cancelling unwinds the recursion within one
        // directory listing.
        if (isTaskCancle) {
            return
        } else {
            if (!f.exists()) return
            // A top-level file handed over by the threaded scan is matched as its own only child.
            val childFiles: Array<File>? = if (f.isFile) arrayOf(f) else f.listFiles()
            if (childFiles != null) {
                for (file in childFiles) {
                    if (scanType == -1) {
                        currentProgress++
                    }

                    if (file.isFile) {
                        val fileName: String = file.name
                        // Matching is on the name suffix and is case-sensitive, so a name ending
                        // in .JPG is skipped.
                        if (fileName.endsWith(".jpg") or fileName.endsWith(".jpeg")
                            or fileName.endsWith(".png") or fileName.endsWith(".gif")
                            or fileName.endsWith(".bmp") or fileName.endsWith(".webp")
                        ) {
                            val fileBean = FileInfoBean()
                            fileBean.fileName = file.name
                            fileBean.filePath = file.path
                            fileBean.fileTime = file.lastModified()
                            fileBean.fileSize = file.length()
                            // Each match also goes into fileInfoToalBeans, so the list can show a
                            // first page before the scan finishes. Pool threads add under one lock.
                            synchronized(fileInfoToalBeans) {
                                fileList.add(fileBean)
                                fileInfoToalBeans.add(fileBean)
                            }

                            // Posted once per match. The title shows the running count, and once
                            // more than 40 are found while no page is loaded, the first 40 at that
                            // moment are copied under the lock and shown as page one.
                            runOnUiThread {
                                tv_title.text = "全部照片（" + fileList.size + "张）"
                                if (fileInfoToalBeans.size > 40 && fileInfoAdapterBeans.size == 0) {
                                    try {
                                        fileInfoAdapterBeans =
                                            synchronized(fileInfoToalBeans) { ArrayList(fileInfoToalBeans.subList(0, 40)) }
                                        filePhotoAdapter?.setNewInstance(fileInfoAdapterBeans)
                                    } catch (e: Exception) {

                                    }
                                }
                            }
                        }
                    }
                    if (file.isDirectory) {
                        // Passes -2 so nested folders neither count steps nor post progress.
                        getAllFiles(File(file.absolutePath), fileList, -2)
                    }
                }
                // The threaded scan (scanType 0) counts one step per top-level entry, so its
                // progress ends at 100%.
                if (scanType != -1 && scanType != -2) {
                    synchronized(fileInfoToalBeans) { currentProgress++ }
                }
                // Progress is posted from the -1 and threaded (0) calls, and the UI thread applies
                // it only while the dialog is showing.
                if (currentProgress != 0 && scanType != -2) {
                    // For the -1 call this runs once, after its whole tree is scanned, so the
                    // single-thread scan posts one value: the top-level count over toalProgress.
                    runOnUiThread {
                        scanProgressDialog?.let {
                            if (it.dialog?.isShowing == true) {
                                // The percent is currentProgress over toalProgress, e.g. 30 of 60
                                // entries gives 50.
                                it.setScanProgress(((currentProgress.toDouble() / toalProgress) * 100).toInt())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Koin supplies the ScanFileViewModel instance.
     */
    override fun initVM(): ScanFileViewModel = getViewModel()

    /**
     * On a scanResult of 1, closes the dialog shown by the export click and opens
     * ExportPhotoListActivity for the same path. Other values are ignored.
     */
    override fun startObserve() {
        mViewModel.scanResult.observe(this, {
            if (it == 1) {
                dismissProgressDialog()
                startActivity(Intent(this, ExportPhotoListActivity::class.java).putExtra("type", path))
            }
        }
        )
    }
}
