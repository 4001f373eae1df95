/*
 * Shows the exported media records loaded through ScanFileViewModel as a paged grid, lets the user
 * narrow them by media type, time and size, and deletes a chosen set. Rows arrive in the mediaList
 * observer and are kept in fileInfoToalBeans. setTabSelector splits them into the current type
 * list, and the time and size filters may narrow that into fileInfoSortBeans. refreshAdapterDate
 * hands the first 40 rows of whichever list applies to the adapter, and onLoadMore appends later
 * 40-row slices from the same source. An edit mode toggled by the title button shows selection
 * boxes and a bottom bar; its delete request ends in the scanResult observer, which removes the
 * deleted rows from every list.
 */
package com.gm.recovery.allphone.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.ExportMediaAdapter
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.dao.MediaDaoBean
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.DateUtil
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.view.AutoGridLayoutManager
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements OnLoadMoreListener so the refresh layout's pull-up reaches onLoadMore;
 * pull-to-refresh itself is turned off in initView.
 */
class ExprotMediaListActivity : BaseVMActivity<ScanFileViewModel>(), OnLoadMoreListener {
    /**
     * Record type passed to queryMediaList and written into each MediaDaoBean sent for deletion.
     * initView replaces the default with the "type" intent extra, and the !! in initData and in
     * the delete handler require that extra to be present.
     */
    private var type: String? = "all"
    var mediaAdapter: ExportMediaAdapter? = null
    /**
     * Every row received from mediaList, converted to FileInfoBean; the observer appends to it,
     * and only a successful delete removes entries.
     */
    var fileInfoToalBeans: MutableList<FileInfoBean> = ArrayList()
    /**
     * Rows whose file name contains ".mp4". setTabSelector refills it only while the video tab is
     * current, so it is empty while audio is shown.
     */
    var videoInfoToalBeans: MutableList<FileInfoBean> = ArrayList()
    /**
     * Rows whose file name contains ".mp3". setTabSelector refills it only while the audio tab is
     * current.
     */
    var audioInfoToalBeans: MutableList<FileInfoBean> = ArrayList()
    /**
     * The rows the adapter currently shows: the first 40 of the source list after
     * refreshAdapterDate, then grown 40 at a time by onLoadMore. Positions from the adapter's
     * selection callback index into this list.
     */
    var fileInfoAdapterBeans: MutableList<FileInfoBean> = ArrayList()
    /**
     * Result of the active time and/or size filter, rebuilt by setSortTimeData and
     * setSortSizeData. onLoadMore, resetSelectorData and the selection handlers read an empty list
     * as "no filter" and use getDataType() instead.
     */
    var fileInfoSortBeans: MutableList<FileInfoBean> = ArrayList()
    /**
     * Rows the user has ticked; the delete handler builds its request from it. resetSelectorData
     * and select-all replace it with a new list instead of clearing it.
     */
    var fileSelectorBeans: MutableList<FileInfoBean> = ArrayList()
    /**
     * Indicator views of the filter tabs in tab position order, so setTabSortSelector can show the
     * one at the selected position.
     */
    var indicators: MutableList<View> = ArrayList()
    /**
     * Title views of the same tabs: index 0 names the media type, 1 the time filter and 2 the size
     * filter.
     */
    var tabNames: MutableList<TextView> = ArrayList()
    /**
     * One-based page counter for onLoadMore. It is reset to 1 whenever a list is shown from its first
     * page.
     */
    var pageIndex = 1
    /**
     * Current media type, "video" or "audio"; set from the "mediaType" extra and by the two type
     * buttons.
     */
    var tab = "video"
    /**
     * True while not in edit mode, so the next title-button click enters it.
     */
    private var canEdit = true
    /**
     * Time filter key: "all", "year", "month" or "week", passed as is to DateUtil.isSortTime.
     */
    var sortTimeType = "all"
    /**
     * Size filter key: "all", "kb", "mb" or "other".
     */
    var sortSizeType = "all"
    override fun setLayoutId(): Int {
        return R.layout.activity_exprot_media_list
    }

    override fun initVM(): ScanFileViewModel {
        return getViewModel()
    }

    /**
     * Appends a filter tab whose custom view comes from getTabView; the order of the calls fixes
     * the positions that indicators and tabNames are indexed by.
     */
    fun addTab(tab: String, showTips: Boolean, drawableId: Int) {
        val tabView = getTabView(tab, showTips, drawableId)
        findViewById<TabLayout>(R.id.tl_selector).addTab(
            findViewById<TabLayout>(
                R.id.tl_selector
            ).newTab().setCustomView(tabView)
        )
    }

    /**
     * Inflates one tab view and records its indicator and title. Only the sign of drawableId is
     * used: a positive value shows the indicator, so initView passes 1 to the first tab to mark it
     * as the starting one and 0 to the others. showTips shows or hides the tips image.
     */
    fun getTabView(text: String, showTips: Boolean, drawableId: Int): View {
        val tabItemView: View = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null)
        val tvTitle = tabItemView.findViewById<TextView>(R.id.tab_item_title)
        val imgTips = tabItemView.findViewById<ImageView>(R.id.tab_item_tips)
        val tvIndicator = tabItemView.findViewById<View>(R.id.tab_item_indicator)
        if (drawableId > 0) {
            tvIndicator.visibility = View.VISIBLE
        } else {
            tvIndicator.visibility = View.INVISIBLE
        }
        indicators.add(tvIndicator)
        tabNames.add(tvTitle)
        tvTitle.text = text
        if (showTips) {
            imgTips.visibility = View.VISIBLE
        } else {
            imgTips.visibility = View.GONE
        }
        return tabItemView
    }

    /**
     * Wires every view and handler. The grid stays empty until the mediaList observer calls
     * setTabSelector.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText("已导出")
        findViewById<TextView>(R.id.tv_title_right).setText("删除")
        findViewById<TextView>(R.id.tv_title_right).setTextColor(resources.getColor(R.color.color_red))
        // These extras decide which records initData queries and which type tab setTabSelector
        // shows first.
        type = intent.getStringExtra("type")
        tab = intent.getStringExtra("mediaType")
        // Pull-to-refresh stays off. Load-more starts off, and refreshAdapterDate turns it on when
        // a list has more than 40 rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rv_export_media_list).setLayoutManager(
            AutoGridLayoutManager(
                this,
                4
            )
        )
        // The adapter starts as "video"; setTabSelector switches its media type to match tab.
        mediaAdapter = ExportMediaAdapter(this, "video")
        findViewById<RecyclerView>(R.id.rv_export_media_list).setAdapter(mediaAdapter)
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        mediaAdapter!!.setEmptyView(emptyView)
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                tab = "video"
                setTabSelector()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_audio), object : RxUtils.OnEvent {
            override fun onEventClick() {
                tab = "audio"
                setTabSelector()
            }
        })
        // Three tabs in a fixed order: type (with its indicator shown), time and size.
        // setTabSelector and the filter handlers later replace their labels.
        addTab("所有文件", false, 1)
        addTab("所有时间", true, 0)
        addTab("所有大小", true, 0)
        // The listener is added after the tabs, so adding them fires no selection. Reselection
        // runs the same path, so setTabSelector's getTabAt(0).select() resets the filters even
        // when tab 0 is already selected.
        findViewById<TabLayout>(R.id.tl_selector).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabSortSelector(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
                setTabSortSelector(tab.position)
            }
        })
        selectorSortTypeClick()
        // Toggles edit mode, but only once rows have been loaded; with none the click does
        // nothing.
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            if (fileInfoToalBeans.size > 0) {
                if (canEdit) {
                    findViewById<TextView>(R.id.tv_title_right).setText("完成")
                    findViewById<TextView>(R.id.tv_title_right).setTextColor(
                        resources.getColor(
                            R.color.color_txt_primary
                        )
                    )
                    findViewById<RelativeLayout>(R.id.ry_buttom_selector).setVisibility(View.VISIBLE)
                    // Every exported item gets selection boxes, so a tab or filter changed while
                    // editing shows them too. The whole type list is shown with no filter active,
                    // otherwise the filtered list.
                    if (sortTimeType == "all" && sortSizeType == "all") {
                        if (getDataType().size > 0) {
                            for (index in fileInfoToalBeans.indices) {
                                fileInfoToalBeans[index].isShowSelected = true
                            }
                        }
                        refreshAdapterDate(getDataType())
                    } else {
                        if (fileInfoSortBeans.size > 0 && fileInfoToalBeans.size > 0) {
                            for (index in fileInfoToalBeans.indices) {
                                fileInfoToalBeans[index].isShowSelected = true
                            }
                        }
                        refreshAdapterDate(fileInfoSortBeans)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_title_right).setText("删除")
                    findViewById<TextView>(R.id.tv_title_right).setTextColor(
                        resources
                            .getColor(R.color.color_red)
                    )
                    findViewById<RelativeLayout>(R.id.ry_buttom_selector).setVisibility(View.GONE)
                    // The selection is dropped before the list is shown again, so rows leave edit
                    // mode unticked.
                    resetSelectorData()
                    if (sortTimeType == "all" && sortSizeType == "all") {
                        if (getDataType().size > 0) {
                            for (index in fileInfoToalBeans.indices) {
                                fileInfoToalBeans[index].isShowSelected = false
                            }
                        }
                        refreshAdapterDate(getDataType())
                    } else {
                        if (fileInfoSortBeans.size > 0 && fileInfoToalBeans.size > 0) {
                            for (index in fileInfoToalBeans.indices) {
                                fileInfoToalBeans[index].isShowSelected = false
                            }
                        }
                        refreshAdapterDate(fileInfoSortBeans)
                    }
                }
                // The edit bar shows only in edit mode; an empty list has already left it.
                canEdit = findViewById<RelativeLayout>(R.id.ry_buttom_selector).visibility != View.VISIBLE
            }
        }
        // The adapter calls this with a row's position in fileInfoAdapterBeans. It keeps
        // fileSelectorBeans and the counter in step, and lights the select-all icon once the count
        // equals the size of the filtered list, or of the type list when there is no filter.
        // Example: with no filter and 12 audio rows, ticking the twelfth gives 12 == 12 and the
        // icon turns selected.
        mediaAdapter!!.setUpdateSelectorListener(object : ExportMediaAdapter.UpdateSelector {
            override fun onUpdateIndex(index: Int, selected: Boolean) {
                // Ignored while no rows are shown.
                if (fileInfoAdapterBeans.size > 0) {
                    fileInfoAdapterBeans[index].isSelected = selected
                    if (selected) {
                        fileSelectorBeans.add(fileInfoAdapterBeans[index])
                    } else {
                        fileSelectorBeans.remove(fileInfoAdapterBeans[index])
                    }
                    findViewById<TextView>(R.id.tv_selector_number).setText(
                        "已选" + fileSelectorBeans.size + "个"
                    )
                    if (fileInfoSortBeans.size > 0) {
                        if (fileSelectorBeans.size == fileInfoSortBeans.size) {
                            findViewById<ImageView>(R.id.iv_all_selector)
                                .setImageResource(R.mipmap.selectall)
                            findViewById<ImageView>(R.id.iv_all_selector).setSelected(true)
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector)
                                .setImageResource(R.mipmap.selectall_n)
                            findViewById<ImageView>(R.id.iv_all_selector).setSelected(false)
                        }
                    } else {
                        if (fileSelectorBeans.size == getDataType().size) {
                            findViewById<ImageView>(R.id.iv_all_selector)
                                .setImageResource(R.mipmap.selectall)
                            findViewById<ImageView>(R.id.iv_all_selector).setSelected(true)
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector)
                                .setImageResource(R.mipmap.selectall_n)
                            findViewById<ImageView>(R.id.iv_all_selector).setSelected(false)
                        }
                    }
                }
            }
        })
        // Toggles between no selection and all rows. Selecting all marks every row of the filtered
        // list, or of the type list when there is no filter result, including rows onLoadMore has
        // not paged in yet, so a later delete covers them too.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_all_selector),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (findViewById<ImageView>(R.id.iv_all_selector).isSelected()) {
                        resetSelectorData()
                    } else {
                        // A fresh list, so rows ticked one by one earlier are not added a second
                        // time.
                        fileSelectorBeans = ArrayList()
                        findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selectall)
                        findViewById<ImageView>(R.id.iv_all_selector).setSelected(true)
                        if (fileInfoAdapterBeans.size > 0) {
                            for (index in fileInfoAdapterBeans.indices) {
                                fileInfoAdapterBeans[index].isSelected = true
                            }
                        }
                        if (fileInfoSortBeans.size > 0) {
                            for (index in fileInfoSortBeans.indices) {
                                fileInfoSortBeans[index].isSelected = true
                                fileSelectorBeans.add(fileInfoSortBeans[index])
                            }
                            findViewById<TextView>(R.id.tv_selector_number).setText(
                                "已选" + fileInfoSortBeans.size + "个"
                            )
                        } else {
                            for (index in getDataType().indices) {
                                getDataType()[index].isSelected = true
                                fileSelectorBeans.add(getDataType()[index])
                            }
                            findViewById<TextView>(R.id.tv_selector_number).setText(
                                "已选" + getDataType().size + "张"
                            )
                        }
                    }
                    // A full rebind redraws the box state of every row.
                    mediaAdapter!!.notifyDataSetChanged()
                }
            })
        // Sends the selection to deleteMedias as MediaDaoBean rows that carry the record type from
        // the intent. The progress dialog stays up until the scanResult observer sees a positive
        // result.
        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_bottom_delete),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The type list must also be non-empty. With nothing selected, a toast asks
                    // for at least one file.
                    if (fileSelectorBeans.size > 0 && getDataType().size > 0) {
                        showProgressDialog(R.string.deleteing)
                        val mediaDaoBeans: MutableList<MediaDaoBean> = ArrayList()
                        for (index in fileSelectorBeans.indices) {
                            val mediaDaoBean = MediaDaoBean()
                            mediaDaoBean.id = fileSelectorBeans[index].id
                            mediaDaoBean.type = type!!
                            mediaDaoBean.fileName = fileSelectorBeans[index].fileName
                            mediaDaoBean.filePath = fileSelectorBeans[index].filePath!!
                            mediaDaoBean.fileTime = fileSelectorBeans[index].fileTime
                            mediaDaoBean.fileSize = fileSelectorBeans[index].fileSize
                            mediaDaoBeans.add(mediaDaoBean)
                        }
                        mViewModel.deleteMedias(mediaDaoBeans)
                    } else {
                        Toast.makeText(
                            this@ExprotMediaListActivity,
                            "请至少选择一个文件", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Hooks up the two ViewModel results: the loaded list and the outcome of a delete.
     */
    override fun startObserve() {
        mViewModel.mediaList.observe(this, object : Observer<List<MediaDaoBean>?> {
            // Each emission is appended to fileInfoToalBeans rather than replacing it.
            // setTabSelector then rebuilds the type list and the view from the whole store.
            override fun onChanged(mediaDaoBeans: List<MediaDaoBean>?) {
                if (mediaDaoBeans != null) {
                    for (index in mediaDaoBeans.indices) {
                        val fileInfoBean = FileInfoBean()
                        fileInfoBean.filePath = mediaDaoBeans[index].filePath
                        fileInfoBean.fileTime = mediaDaoBeans[index].fileTime
                        fileInfoBean.fileSize = mediaDaoBeans[index].fileSize
                        fileInfoBean.fileName = mediaDaoBeans[index].fileName
                        fileInfoBean.id = mediaDaoBeans[index].id
                        fileInfoToalBeans.add(fileInfoBean)
                    }
                    setTabSelector()
                }
            }
        })
        // Only a positive result is handled. The selected rows then leave the store, the type list
        // and the filtered list, and the selection is cleared before the list is shown again.
        mViewModel.scanResult.observe(
            this
        ) { integer -> if (integer > 0) {
            dismissProgressDialog()
            // The selected beans are the same instances these lists hold, because every list is
            // built from fileInfoToalBeans' entries.
            fileInfoToalBeans.removeAll(fileSelectorBeans)
            getDataType().removeAll(fileSelectorBeans)
            // A filtered view drops the deleted rows too and stays filtered.
            fileInfoSortBeans.removeAll(fileSelectorBeans)
            resetSelectorData()
            refreshAdapterDate(if (sortTimeType == "all" && sortSizeType == "all") getDataType() else fileInfoSortBeans)
            Toast.makeText(this@ExprotMediaListActivity, "删除成功", Toast.LENGTH_SHORT).show()
        } }
    }

    /**
     * Starts the query for the intent's record type; its result reaches the mediaList observer.
     */
    public override fun initData() {
        mViewModel.queryMediaList(type!!)
    }

    /**
     * Appends the next 40-row page to fileInfoAdapterBeans, taken from the filtered list or, when
     * there is no filter result, from the type list.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore()
        // pageIndex now names the page being added; rows (pageIndex - 1) * 40 up to pageIndex * 40
        // belong to it.
        pageIndex++
        if (fileInfoSortBeans.size > 0) {
            // Example with 95 rows: page 2 takes 40..80 because 95 >= 80; page 3 takes 80..95
            // because 95 is below 120 but above 80; at page 4, 95 is not above 120, so load-more
            // is turned off.
            if (fileInfoSortBeans.size >= pageIndex * 40) {
                fileInfoAdapterBeans.addAll(
                    ArrayList(
                        fileInfoSortBeans.subList(
                            (pageIndex - 1) * 40,
                            pageIndex * 40
                        )
                    )
                )
            } else if (fileInfoSortBeans.size > (pageIndex - 1) * 40) {
                fileInfoAdapterBeans.addAll(
                    ArrayList(
                        fileInfoSortBeans.subList(
                            (pageIndex - 1) * 40,
                            fileInfoSortBeans.size
                        )
                    )
                )
            } else {
                // No rows are left, so the layout stops offering load-more until
                // refreshAdapterDate enables it again.
                refreshLayout.setEnableLoadMore(false)
            }
        } else {
            if (getDataType().size >= pageIndex * 40) {
                fileInfoAdapterBeans.addAll(
                    ArrayList(
                        getDataType().subList(
                            (pageIndex - 1) * 40,
                            pageIndex * 40
                        )
                    )
                )
            } else if (getDataType().size > (pageIndex - 1) * 40) {
                fileInfoAdapterBeans.addAll(
                    ArrayList(
                        getDataType().subList(
                            (pageIndex - 1) * 40,
                            getDataType().size
                        )
                    )
                )
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }
        // The rows were added in place to fileInfoAdapterBeans, the list last given to
        // setNewInstance, and a full rebind follows.
        mediaAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returns the audio list when tab is "audio" and the video list for any other value. It
     * returns the live field, so callers that mark or remove entries change that list.
     */
    fun getDataType(): MutableList<FileInfoBean> {
        return if (tab == "audio") audioInfoToalBeans else videoInfoToalBeans
    }

    /**
     * Shows a source list from its first page by copying its first min(40, size) rows into a new
     * fileInfoAdapterBeans.
     */
    fun refreshAdapterDate(date: MutableList<FileInfoBean>) {
        fileInfoAdapterBeans =
            ArrayList(date.subList(0, if (date.size >= 40) 40 else date.size))
        // the adapter now shows the first page again
        pageIndex = 1
        mediaAdapter!!.setNewInstance(fileInfoAdapterBeans)
        // Example: 40 rows fill one page with load-more off; 41 rows show 40 and leave 1 for
        // onLoadMore.
        if (date.size > 40) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }
        // With nothing left to show, the edit UI goes back to its idle look and the selection and
        // the boxes are cleared.
        if (date.size == 0) {
            canEdit = true
            for (index in fileInfoToalBeans.indices) {
                fileInfoToalBeans[index].isShowSelected = false
            }
            findViewById<TextView>(R.id.tv_title_right).setText("删除")
            findViewById<TextView>(R.id.tv_title_right).setTextColor(resources.getColor(R.color.color_red))
            findViewById<RelativeLayout>(R.id.ry_buttom_selector).setVisibility(View.GONE)
            resetSelectorData()
        }
    }

    /**
     * Clears isSelected on the shown rows and on the filtered list, or on the type list when there
     * is no filter result, and sets the counter and select-all icon back. It leaves isShowSelected
     * alone, so the boxes stay visible in edit mode.
     */
    fun resetSelectorData() {
        fileSelectorBeans = ArrayList()
        findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selectall_n)
        findViewById<ImageView>(R.id.iv_all_selector).setSelected(false)
        if (fileInfoAdapterBeans.size > 0) {
            for (index in fileInfoAdapterBeans.indices) {
                fileInfoAdapterBeans[index].isSelected = false
            }
        }
        if (fileInfoSortBeans.size > 0) {
            for (index in fileInfoSortBeans.indices) {
                fileInfoSortBeans[index].isSelected = false
            }
        } else {
            if (getDataType().size > 0) {
                for (index in getDataType().indices) {
                    getDataType()[index].isSelected = false
                }
            }
        }
        findViewById<TextView>(R.id.tv_selector_number).setText("已选0个")
    }

    /**
     * Binds the eight filter options. Each stores its key first, because sortTimeType and
     * sortSizeType branch on the stored field, and passes its own label text as the tab title.
     */
    fun selectorSortTypeClick() {
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_time_all), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "all"
                sortTimeType(findViewById<TextView>(R.id.tv_time_all).getText().toString())
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_time_year), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "year"
                sortTimeType(findViewById<TextView>(R.id.tv_time_year).getText().toString())
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_time_month), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "month"
                sortTimeType(findViewById<TextView>(R.id.tv_time_month).getText().toString())
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_time_week), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortTimeType = "week"
                sortTimeType(findViewById<TextView>(R.id.tv_time_week).getText().toString())
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_size_all), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "all"
                sortSizeType(findViewById<TextView>(R.id.tv_size_all).getText().toString())
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_size_kb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "kb"
                sortSizeType(findViewById<TextView>(R.id.tv_size_kb).getText().toString())
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_size_mb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "mb"
                sortSizeType(findViewById<TextView>(R.id.tv_size_mb).getText().toString())
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_size_other), object : RxUtils.OnEvent {
            override fun onEventClick() {
                sortSizeType = "other"
                sortSizeType(findViewById<TextView>(R.id.tv_size_other).getText().toString())
            }
        })
    }

    /**
     * Clears both filters and shows the whole type list. fileInfoSortBeans is emptied before
     * resetSelectorData, so the reset and every later handler see no filter result.
     */
    fun setAllAdatas() {
        sortTimeType = "all"
        sortSizeType = "all"
        fileInfoSortBeans = ArrayList()
        resetSelectorData()
        refreshAdapterDate(getDataType())
        tabNames[1].setText(findViewById<TextView>(R.id.tv_time_all).getText().toString())
        findViewById<LinearLayout>(R.id.ly_selector_time).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ly_selector_size).setVisibility(View.GONE)
    }

    /**
     * Fills fileInfoSortBeans with the rows in the chosen size band. value 1 filters the type list
     * by size alone. value 0 first takes setSortTimeData(1)'s time-only result and drops rows
     * outside the band, which combines both filters. A value-0 call only reaches the other method
     * with 1, so the two recurse at most one level. With "all" the list stays empty.
     */
    fun setSortSizeData(value: Int) {
        fileInfoSortBeans = ArrayList()
        when (sortSizeType) {
            "all" -> {}
            "kb" -> if (value == 0) {
                setSortTimeData(1)
                if (fileInfoSortBeans.size > 0) {
                    // The list is walked from its end while entries are removed, so each index
                    // stays inside the shrinking list.
                    for (index in fileInfoSortBeans.indices.reversed()) {
                        // The !! requires every row to carry a fileSize.
                        if (fileInfoSortBeans[index].fileSize!! >= 10 * 1024) {
                            fileInfoSortBeans.remove(fileInfoSortBeans[index])
                        }
                    }
                }
            } else {
                if (getDataType().size > 0) {
                    for (index in getDataType().indices) {
                        if (getDataType()[index].fileSize!! < 10 * 1024) {
                            fileInfoSortBeans.add(getDataType()[index])
                        }
                    }
                }
            }
            "mb" -> if (value == 0) {
                setSortTimeData(1)
                if (fileInfoSortBeans.size > 0) {
                    for (index in fileInfoSortBeans.indices.reversed()) {
                        if (fileInfoSortBeans[index].fileSize!! <= 1024 * 1024) {
                            fileInfoSortBeans.remove(fileInfoSortBeans[index])
                        }
                    }
                }
            } else {
                if (getDataType().size > 0) {
                    for (index in getDataType().indices) {
                        if (getDataType()[index].fileSize!! > 1024 * 1024) {
                            fileInfoSortBeans.add(getDataType()[index])
                        }
                    }
                }
            }
            "other" -> if (value == 0) {
                setSortTimeData(1)
                if (fileInfoSortBeans.size > 0) {
                    for (index in fileInfoSortBeans.indices.reversed()) {
                        if (10 * 1024 < fileInfoSortBeans[index].fileSize!! && fileInfoSortBeans[index].fileSize!! < 1024 * 1024) {
                            continue
                        }
                        fileInfoSortBeans.remove(fileInfoSortBeans[index])
                    }
                }
            } else {
                if (getDataType().size > 0) {
                    for (index in getDataType().indices) {
                        if (10 * 1024 < getDataType()[index].fileSize!! && getDataType()[index].fileSize!! < 1024 * 1024) {
                            fileInfoSortBeans.add(getDataType()[index])
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same scheme to time. value 1 keeps the type-list rows that DateUtil.isSortTime
     * accepts for sortTimeType. value 0 starts from setSortSizeData(1)'s size result and removes
     * the rows it rejects.
     */
    fun setSortTimeData(value: Int) {
        fileInfoSortBeans = ArrayList()
        if (value == 0) {
            setSortSizeData(1)
            if (fileInfoSortBeans.size > 0) {
                for (index in fileInfoSortBeans.indices.reversed()) {
                    if (!DateUtil.isSortTime(fileInfoSortBeans[index].fileTime, sortTimeType)) {
                        fileInfoSortBeans.remove(fileInfoSortBeans[index])
                    }
                }
            }
        } else {
            if (getDataType().size > 0) {
                for (index in getDataType().indices) {
                    if (DateUtil.isSortTime(getDataType()[index].fileTime, sortTimeType)) {
                        fileInfoSortBeans.add(getDataType()[index])
                    }
                }
            }
        }
    }

    /**
     * Applies tab to the type buttons and the adapter, then rebuilds the current type list from
     * the whole store and resets paging.
     */
    fun setTabSelector() {
        if (tab == "video") {
            tabNames[0].setText("所有视频")
            mediaAdapter!!.setMediaType("video")
            findViewById<TextView>(R.id.tv_video).setBackgroundColor(resources.getColor(R.color.color_choose))
            findViewById<TextView>(R.id.tv_audio).setBackgroundColor(resources.getColor(R.color.color_default))
            findViewById<TextView>(R.id.tv_video).setTextColor(
                resources.getColor(R.color.color_txt_primary)
            )
            findViewById<TextView>(R.id.tv_audio).setTextColor(resources.getColor(R.color.white))
        } else {
            tabNames[0].setText("所有音频")
            mediaAdapter!!.setMediaType("audio")
            findViewById<TextView>(R.id.tv_audio).setBackgroundColor(resources.getColor(R.color.color_choose))
            findViewById<TextView>(R.id.tv_video).setBackgroundColor(resources.getColor(R.color.color_default))
            findViewById<TextView>(R.id.tv_audio).setTextColor(
                resources.getColor(R.color.color_txt_primary)
            )
            findViewById<TextView>(R.id.tv_video).setTextColor(resources.getColor(R.color.white))
        }
        pageIndex = 1
        audioInfoToalBeans = ArrayList()
        videoInfoToalBeans = ArrayList()
        if (fileInfoToalBeans.size > 0) {
            for (index in fileInfoToalBeans.indices) {
                if (tab == "video") {
                    // The match is by substring, so a name such as "clip.mp4.bak" also counts as
                    // video. The !! requires every row to have a file name.
                    if (fileInfoToalBeans[index].fileName!!.contains(".mp4")) {
                        videoInfoToalBeans.add(fileInfoToalBeans[index])
                    }
                } else {
                    if (fileInfoToalBeans[index].fileName!!.contains(".mp3")) {
                        audioInfoToalBeans.add(fileInfoToalBeans[index])
                    }
                }
            }
        }
        fileInfoSortBeans = ArrayList()
        // With no filter the list is shown directly. Otherwise selecting tab 0 runs
        // setTabSortSelector(0), whose setAllAdatas clears the filters and shows the new list, so
        // switching type always drops active filters.
        if (sortSizeType == "all" && sortTimeType == "all") {
            findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
            refreshAdapterDate(if (tab == "video") videoInfoToalBeans else audioInfoToalBeans)
            resetSelectorData()
        } else {
            findViewById<TabLayout>(R.id.tl_selector).getTabAt(0)!!.select()
        }
    }

    /**
     * Moves the indicator to the chosen tab and opens the matching option panel. Tab 0 has no
     * panel and resets every filter; tab 1 opens the time panel; any other position opens the size
     * panel; each closes the other panel.
     */
    fun setTabSortSelector(position: Int) {
        for (i in indicators.indices) {
            if (position == i) {
                indicators[i].visibility = View.VISIBLE
            } else {
                indicators[i].visibility = View.INVISIBLE
            }
        }
        if (position == 0) {
            if (findViewById<LinearLayout>(R.id.ly_selector_time)
                    .getVisibility() == View.VISIBLE
            ) {
                findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
            }
            if (findViewById<LinearLayout>(R.id.ly_selector_size)
                    .getVisibility() == View.VISIBLE
            ) {
                findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
            }

            //全部
            setAllAdatas()
            if (tabNames.size == 3) {
                tabNames[1].setText(findViewById<TextView>(R.id.tv_time_all).getText().toString())
                tabNames[2].setText(findViewById<TextView>(R.id.tv_size_all).getText().toString())
            }
        } else if (position == 1) {
            findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.VISIBLE
            if (findViewById<LinearLayout>(R.id.ly_selector_size)
                    .getVisibility() == View.VISIBLE
            ) {
                findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.VISIBLE
            if (findViewById<LinearLayout>(R.id.ly_selector_time)
                    .getVisibility() == View.VISIBLE
            ) {
                findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
            }
        }
    }

    /**
     * Applies the stored size key together with the current time key, closes both panels and sets
     * tab 2's label to desc. "all" with no time filter resets everything; otherwise the result is
     * the time filter alone or the size filter.
     */
    fun sortSizeType(desc: String) {
        resetSelectorData()
        findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
        when (sortSizeType) {
            "all" -> {
                if (sortTimeType == "all") {
                    setAllAdatas()
                } else {
                    setSortTimeData(1)
                    refreshAdapterDate(fileInfoSortBeans)
                }
                tabNames[2].setText(desc)
            }
            "kb", "mb", "other" -> {
                // value 1 filters by size alone; 0 also applies the active time filter.
                if (sortTimeType == "all") {
                    setSortSizeData(1)
                } else {
                    setSortSizeData(0)
                }
                refreshAdapterDate(fileInfoSortBeans)
                tabNames[2].setText(desc)
            }
            else -> tabNames[2].setText(desc)
        }
    }

    /**
     * Applies the stored time key together with the current size key, closes both panels and sets
     * tab 1's label to desc, in the same way sortSizeType does for size.
     */
    fun sortTimeType(desc: String) {
        resetSelectorData()
        findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
        when (sortTimeType) {
            "all" -> {
                if (sortSizeType == "all") {
                    setAllAdatas()
                    tabNames[1].setText(desc)
                } else {
                    setSortSizeData(1)
                    refreshAdapterDate(fileInfoSortBeans)
                    tabNames[1].setText(desc)
                }
            }
            "year", "month", "week" -> {
                // value 1 filters by time alone; 0 also applies the active size filter.
                if (sortSizeType == "all") {
                    setSortTimeData(1)
                } else {
                    setSortTimeData(0)
                }
                refreshAdapterDate(fileInfoSortBeans)
                tabNames[1].setText(desc)
            }
            else -> tabNames[1].setText(desc)
        }
    }
}
