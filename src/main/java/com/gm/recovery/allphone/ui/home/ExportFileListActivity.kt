/*
 * Shows the exported files of one type in a paged list with time and size filters, multi-selection
 * and deletion. The view model's fileList feeds fileInfoToalBeans; the time and size filters copy
 * matching beans from it into fileInfoSortBeans, and refreshAdapterDate puts the first 40 entries
 * of whichever list is active into fileInfoAdapterBeans, which the adapter shows while onLoadMore
 * appends further pages of 40. These lists share the same bean objects, so isSelected and
 * isShowSelected flags set through one list are seen through the others, and fileSelectorBeans
 * holds the chosen beans. Deletion sends the selection to the view model, and scanResult then
 * removes those beans from the lists and redraws the active one.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.FileAdapter
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.dao.FileDaoBean
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.DateUtil
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.ArrayList

/**
 * Implements OnLoadMoreListener so the refresh layout's load-more gesture calls onLoadMore, which
 * is the only place pages after the first are added to the adapter's list.
 */
class ExportFileListActivity : BaseVMActivity<ScanFileViewModel>(), OnLoadMoreListener {

    /**
     * Created in initView and used with !! everywhere else, so those uses rely on initView having
     * run first.
     */
    private var exportFileAdapter: FileAdapter? = null
    /**
     * Starts as "all" and is replaced in initView by the intent's "type" extra, which is null when
     * the extra is absent; it is passed to getExportFileList and copied into each FileDaoBean on
     * delete, both through !!.
     */
    private var type: String? = "all"

    /**
     * Number of 40-entry pages of the active list currently in fileInfoAdapterBeans;
     * refreshAdapterDate sets it to 1 and onLoadMore raises it before cutting the next page.
     */
    private var pageIndex = 1

    /**
     * Tab indicator views and tab label views, appended by getTabView in the order addTab is
     * called, so index 0 is the files tab, 1 the time tab and 2 the size tab; setTabSelector and
     * the filter methods index them by those positions.
     */
    var indicators: MutableList<View> = mutableListOf()
    var tabNames: MutableList<TextView> = mutableListOf()
    /**
     * Every exported file received from the view model's fileList; the source for the unfiltered
     * view and for both filters, and shrunk only by a successful delete.
     */
    private var fileInfoToalBeans: MutableList<FileInfoBean> = mutableListOf()
    /**
     * The entries the adapter is showing: the loaded pages of the active list, as a separate list
     * holding the same bean objects. Indices reported by the adapter refer to this list.
     */
    private var fileInfoAdapterBeans: MutableList<FileInfoBean> = mutableListOf()
    /**
     * Beans currently chosen for deletion, taken by reference from the shown lists;
     * resetSelectorData replaces it with a new empty list.
     */
    private var fileSelectorBeans: MutableList<FileInfoBean> = mutableListOf()
    /**
     * Result of the current time and/or size filter, holding beans taken from fileInfoToalBeans;
     * setAllAdatas empties it. onLoadMore, the selection handlers and resetSelectorData use it
     * while it has entries and the total list otherwise.
     */
    private var fileInfoSortBeans:MutableList<FileInfoBean> = mutableListOf()

    /**
     * True while the next tap on the right title enters edit mode, false while it leaves it;
     * refreshAdapterDate also sets it back to true when given an empty list.
     */
    private var canEdit = true

    /**
     * Time filter key: "all", "year", "month" or "week", set by the time option clicks and passed
     * to DateUtil.isSortTime.
     */
    var sortTimeType: String = "all"
    /**
     * Size filter key: "all", "kb", "mb" or "other", set by the size option clicks;
     * setSortSizeData picks its byte bounds by it.
     */
    var sortSizeType: String = "all"

    /**
     * Resolves ScanFileViewModel through Koin's getViewModel for this activity.
     */
    override fun initVM(): ScanFileViewModel {
        return getViewModel()
    }

    /**
     * Requests the exported files of the current type; the list comes back through fileList,
     * observed in startObserve, which fills fileInfoToalBeans.
     */
    override fun initData() {
        mViewModel.getExportFileList(type!!)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_export_file_list
    }

    /**
     * Sets up the header, the list with its adapter and empty view, the three filter tabs and
     * every click and selection listener; the data lists stay empty until fileList delivers files.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val ry_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, ry_top)
        StatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<TextView>(R.id.tv_title).text = "已导出"
        findViewById<TextView>(R.id.tv_title_right).text = "删除"
        findViewById<TextView>(R.id.tv_title_right).setTextColor(resources.getColor(R.color.reed))

        // The list scrolls vertically; the adapter receives fileInfoAdapterBeans later, from
        // refreshAdapterDate through setNewInstance.
        val exportFileLayoutManager = LinearLayoutManager(this)
        exportFileLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_export_file_list).layoutManager = exportFileLayoutManager
        exportFileAdapter = FileAdapter(this, true)
        findViewById<RecyclerView>(R.id.rv_export_file_list).adapter = exportFileAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        exportFileAdapter!!.setEmptyView(emptyView)

        // Pull-to-refresh stays off; load more starts off, is switched on by refreshAdapterDate
        // only when the shown list has more than 40 entries, and off again by onLoadMore once no
        // entries are left.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)

        type = intent.getStringExtra("type")

        // Tab 0 gets a visible indicator and no arrow; tabs 1 and 2 get an arrow and start with
        // hidden indicators. Their text views become tabNames[0..2], and the filters rewrite 1 and
        // 2 with the chosen option's label.
        addTab("所有文件", false, 1)
        addTab("所有时间", true, 0)
        addTab("所有大小", true, 0)

        // Toggles edit mode, but only while the list has files. Entering edit mode turns on the
        // selection marks on every file, so a filter changed while editing shows them too, and
        // leaving it clears the selection and the marks. canEdit is set after the branch has run,
        // from whether the edit bar is showing, so it tells which branch the next click takes.
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
                    if (canEdit) {
                        findViewById<TextView>(R.id.tv_title_right).text = "完成"
                        findViewById<TextView>(R.id.tv_title_right)
                            .setTextColor(this@ExportFileListActivity.resources.getColor(R.color.bluess))
                        findViewById<RelativeLayout>(R.id.ry_buttom_selector).visibility = View.VISIBLE
                        // With both filters at "all" the total list is redrawn, otherwise the
                        // filtered list. The marks are set on the total list's beans, and because
                        // the filtered list holds those same beans, the filtered view shows them
                        // too.
                        if (sortTimeType.equals("all") && sortSizeType.equals("all")) {
                            if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
                                for (i in 0..fileInfoToalBeans.size - 1) {
                                    fileInfoToalBeans[i].isShowSelected = true
                                }
                            }
                            refreshAdapterDate(fileInfoToalBeans)

                        } else {
                            if (fileInfoSortBeans != null && fileInfoToalBeans.size > 0) {
                                for (i in 0..fileInfoToalBeans.size - 1) {
                                    fileInfoToalBeans[i].isShowSelected = true
                                }
                            }
                            refreshAdapterDate(fileInfoSortBeans)
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_title_right).text = "删除"
                        findViewById<TextView>(R.id.tv_title_right).setTextColor(resources.getColor(R.color.reed))
                        findViewById<RelativeLayout>(R.id.ry_buttom_selector).visibility = View.GONE

                        // The selection is cleared before the marks are removed and the list is
                        // redrawn, so no bean stays chosen outside edit mode.
                        resetSelectorData()
                        if (sortTimeType.equals("all") && sortSizeType.equals("all")) {
                            if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
                                for (i in 0..fileInfoToalBeans.size - 1) {
                                    fileInfoToalBeans[i].isShowSelected = false
                                }
                            }
                            refreshAdapterDate(fileInfoToalBeans)

                        } else {
                            if (fileInfoSortBeans != null && fileInfoToalBeans.size > 0) {
                                for (i in 0..fileInfoToalBeans.size - 1) {
                                    fileInfoToalBeans[i].isShowSelected = false
                                }
                            }
                            refreshAdapterDate(fileInfoSortBeans)
                        }
                    }
                    canEdit = findViewById<RelativeLayout>(R.id.ry_buttom_selector).visibility != View.VISIBLE
                }
            }
        })

        exportFileAdapter!!.setUpdateSelectorListener(object : FileAdapter.UpdateSelector {
            // mappingIndex is a position in fileInfoAdapterBeans, the loaded pages. The bean's
            // isSelected flag follows the tap, the bean is added to or removed from
            // fileSelectorBeans, and the count label is rewritten from that list's size.
            override fun onUpdateIndex(mappingIndex: Int, select: Boolean) {
                if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
                    fileInfoAdapterBeans[mappingIndex].isSelected = select
                    if (select) {
                        fileSelectorBeans.add(fileInfoAdapterBeans[mappingIndex])
                    } else {
                        fileSelectorBeans.remove(fileInfoAdapterBeans[mappingIndex])
                    }
                    findViewById<TextView>(R.id.tv_selector_number).text = "已选" + "${fileSelectorBeans.size}" + "个"

                    // The select-all icon turns on only when the selection count equals the size
                    // of the active list, the filtered one while it has entries and the total one
                    // otherwise. Example: choosing 3 of 3 filtered files turns it on; unchoosing
                    // one turns it off again.
                    if(fileInfoSortBeans!=null&&fileInfoSortBeans!!.size>0){
                        if(fileSelectorBeans.size== fileInfoSortBeans!!.size) {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.select_icon)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                        }else{
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.select_icon_def)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
                        }
                    }else{
                        if (fileSelectorBeans.size == fileInfoToalBeans.size) {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.select_icon)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.select_icon_def)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = false

                        }
                    }

                }
            }

        })

        // Select-all: when the icon is on, resetSelectorData unchooses everything; otherwise the
        // selection is rebuilt from the whole active list, including pages not yet loaded, so the
        // count can exceed what is on screen.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_all_selector), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (findViewById<ImageView>(R.id.iv_all_selector).isSelected()) {
                    resetSelectorData()
                } else {
                    // A fresh list is made so that beans already chosen are not added a second
                    // time by the loops below.
                    fileSelectorBeans = mutableListOf()
                    findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.select_icon)
                    findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                    // The loaded page is marked first, then the whole active list; since the page
                    // holds beans from that list, both end with the same flags.
                    if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
                        for (i in 0..fileInfoAdapterBeans.size - 1) {
                            fileInfoAdapterBeans?.get(i)?.isSelected = true
                        }
                    }

                    if(fileInfoSortBeans!=null&&fileInfoSortBeans!!.size>0) {
                        for (i in 0..fileInfoSortBeans!!.size - 1) {
                            fileInfoSortBeans?.get(i)?.isSelected = true
                            fileSelectorBeans.add(fileInfoSortBeans!![i])
                        }
                        findViewById<TextView>(R.id.tv_selector_number).text = "已选" + "${fileInfoSortBeans!!.size}" + "个"
                    }else{
                        for (i in 0..fileInfoToalBeans.size - 1) {
                            fileInfoToalBeans[i].isSelected = true
                            fileSelectorBeans.add(fileInfoToalBeans[i])
                        }
                        findViewById<TextView>(R.id.tv_selector_number).text = "已选" + "${fileInfoToalBeans.size}" + "个"
                    }

                }

                // The adapter is told of the flag changes made directly on its beans.
                exportFileAdapter!!.notifyDataSetChanged()

            }
        })

        // Deletes the selection; when no file is chosen or the total list is empty only a short
        // message appears. Otherwise a progress dialog opens and each chosen bean is copied into a
        // FileDaoBean with the activity's type; the view model's answer arrives through
        // scanResult, whose observer closes the dialog.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_bottom_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (fileSelectorBeans != null && fileSelectorBeans.size > 0 && (fileInfoToalBeans != null && fileInfoToalBeans.size > 0)) {
                    showProgressDialog(R.string.deleting)
                    var fileDaoBeans = mutableListOf<FileDaoBean>()
                    for (i in 0..fileSelectorBeans.size - 1) {
                        var fileDaoBean = FileDaoBean()
                        fileDaoBean.id = fileSelectorBeans[i].id
                        fileDaoBean.type = type!!
                        fileDaoBean.fileName = fileSelectorBeans[i].fileName
                        // Each chosen bean must have a file path here; the !! throws otherwise.
                        fileDaoBean.filePath = fileSelectorBeans[i].filePath!!
                        fileDaoBean.fileTime = fileSelectorBeans[i].fileTime
                        fileDaoBean.fileSize = fileSelectorBeans[i].fileSize
                        fileDaoBeans.add(fileDaoBean)
                    }
                    mViewModel.deleteFileList(fileDaoBeans)
                } else {
                    Toast.makeText(this@ExportFileListActivity, "请至少选择一个文件", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Both a first tap and a repeated tap on a tab go to setTabSelector, so tapping the time
        // or size tab again reopens its option panel.
        findViewById<TabLayout>(R.id.tl_selector).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                setTabSelector(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabSelector(tab.position)
            }

        })

        // Binds the time and size option rows inside the panels that tabs 1 and 2 open.
        selectorSortTypeClick()
    }

    /**
     * Adds the next page of 40 from the active list. Example with 95 entries: after the first
     * page, pageIndex 2 adds entries 40 to 79, pageIndex 3 finds 95 below 120 but above 80 and
     * adds entries 80 to 94, and pageIndex 4 finds nothing past 120 and turns load more off.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The loading indicator is closed at once, because the next page is cut from lists already
        // in memory.
        refreshLayout.finishLoadMore()
        pageIndex++
        if(fileInfoSortBeans!=null&&fileInfoSortBeans!!.size>0){
            if (fileInfoSortBeans != null && fileInfoSortBeans!!.size >= pageIndex * 40) {
                fileInfoAdapterBeans?.addAll(ArrayList<FileInfoBean>(fileInfoSortBeans!!.subList((pageIndex - 1) * 40, pageIndex * 40)))
            } else if (fileInfoSortBeans!!.size > (pageIndex - 1) * 40) {
                fileInfoAdapterBeans?.addAll(ArrayList<FileInfoBean>(fileInfoSortBeans!!.subList((pageIndex - 1) * 40, fileInfoSortBeans!!.size)))
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }else {
            if (fileInfoToalBeans != null && fileInfoToalBeans.size >= pageIndex * 40) {
                fileInfoAdapterBeans?.addAll(ArrayList<FileInfoBean>(fileInfoToalBeans.subList((pageIndex - 1) * 40, pageIndex * 40)))
            } else if (fileInfoToalBeans != null && fileInfoToalBeans.size > (pageIndex - 1) * 40) {
                fileInfoAdapterBeans?.addAll(ArrayList<FileInfoBean>(fileInfoToalBeans.subList((pageIndex - 1) * 40, fileInfoToalBeans.size)))
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }
        // Redraws after the page is appended to fileInfoAdapterBeans, the list handed to the
        // adapter by setNewInstance.
        exportFileAdapter!!.notifyDataSetChanged()
    }

    /**
     * Makes date the displayed list: its first page, at most 40 entries, is copied into a new
     * fileInfoAdapterBeans and handed to the adapter. Example: 40 entries show all 40 with load
     * more off; 41 entries show 40 and turn load more on.
     */
    fun refreshAdapterDate(date: MutableList<FileInfoBean>) {
        fileInfoAdapterBeans = ArrayList<FileInfoBean>(date.subList(0, if (date.size >= 40) 40 else date.size))
        // the adapter now shows the first page again
        pageIndex = 1
        exportFileAdapter!!.setNewInstance(fileInfoAdapterBeans)
        if (date.size > 40) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }

        // An empty list leaves the edit-mode UI and clears any selection and the marks.
        if (date.size == 0) {
            canEdit = true
            for (i in 0..fileInfoToalBeans.size - 1) {
                fileInfoToalBeans[i].isShowSelected = false
            }
            findViewById<TextView>(R.id.tv_title_right).text = "删除"
            findViewById<TextView>(R.id.tv_title_right).setTextColor(resources.getColor(R.color.reed))
            findViewById<RelativeLayout>(R.id.ry_buttom_selector).visibility = View.GONE
            resetSelectorData()
        }

    }

    /**
     * Clears every selection: fileSelectorBeans becomes a new empty list, the select-all icon
     * turns off, isSelected is cleared on the loaded page and on the active list, and the count
     * label shows zero. It does not notify the adapter itself.
     */
    fun resetSelectorData() {
        fileSelectorBeans = mutableListOf()
        findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.select_icon_def)
        findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
        if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
            for (i in 0..fileInfoAdapterBeans.size - 1) {
                fileInfoAdapterBeans?.get(i)?.isSelected = false
            }
        }

        if(fileInfoSortBeans!=null&&fileInfoSortBeans!!.size>0){

            for (i in 0..fileInfoSortBeans!!.size - 1) {
                fileInfoSortBeans?.get(i)?.isSelected = false
            }
        }else{
            for (i in 0..fileInfoToalBeans.size - 1) {
                fileInfoToalBeans[i].isSelected = false
            }
        }

        findViewById<TextView>(R.id.tv_selector_number).text = "已选" + "0" + "个"
    }

    /**
     * 切换选择时间和大小
     */
    fun selectorSortTypeClick() {
        // Each option stores its key in sortTimeType or sortSizeType first, because
        // sortTimeType(desc) and sortSizeType(desc) branch on the fields rather than their
        // argument; the option's own text is passed on to become the tab label.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_time_all),object : RxUtils.OnEvent{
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
     * 选择type
     */
    fun sortTimeType(desc: String) {
        // Applies the time filter just chosen together with the current size filter, after
        // clearing the selection and closing both panels. Time "all" with size "all" shows the
        // total list; time "all" alone keeps only the size filter; a time range with size "all"
        // uses setSortTimeData(1), and with a size filter setSortTimeData(0), which applies both.
        resetSelectorData()
        findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
        when (sortTimeType) {
            "all" -> {
                if(sortSizeType.equals("all")){
                    setAllAdatas()
                    tabNames[1].text = desc
                }else{
                    setSortSizeData(1)
                    refreshAdapterDate(fileInfoSortBeans)
                    tabNames[1].text = desc
                }
            }
            "year", "month", "week"->{
                if(sortSizeType.equals("all")){
                    setSortTimeData(1)
                }else{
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

    /**
     * Mirror of sortTimeType for the size filter: size "all" falls back to the total list or to
     * the time filter alone, and "kb", "mb" or "other" use setSortSizeData(1) alone or
     * setSortSizeData(0) together with the time filter. The chosen label goes to tabNames[2].
     */
    fun sortSizeType(desc: String) {
        resetSelectorData()
        findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE

        when (sortSizeType) {
            "all" -> {
                if(sortSizeType.equals("all")){
                    if(sortTimeType.equals("all")){
                        setAllAdatas()
                    }else{
                        setSortTimeData(1)
                        refreshAdapterDate(fileInfoSortBeans)
                    }
                }
                tabNames[2].text = desc
            }
            "kb","mb","other"->{
                if(sortTimeType.equals("all")){
                    setSortSizeData(1)
                }else{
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
     * Resets both filters and shows the whole list from page one, with the time tab relabelled to
     * the all-time option; the size tab's label is left to the caller, as setTabSelector does for
     * tab 0.
     */
    fun setAllAdatas(){
        sortTimeType="all"
        sortSizeType="all"
        fileInfoSortBeans = mutableListOf()
        resetSelectorData()
        refreshAdapterDate(fileInfoToalBeans)
        tabNames[1].text = findViewById<TextView>(R.id.tv_time_all).getText().toString()
        findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
    }

    /**
     * Builds fileInfoSortBeans for the time filter. Type 1 keeps, in order, the total-list beans
     * for which DateUtil.isSortTime(fileTime, sortTimeType) is true. Type 0 first lets
     * setSortSizeData(1) build the size-filtered list, then drops the beans that fail the time
     * test, leaving beans that pass both. The two methods call each other only with type 1, whose
     * branches call nothing further, so the chain stops after one step.
     */
    fun setSortTimeData(type:Int){
        fileInfoSortBeans = mutableListOf()
        if(type==0) {
            setSortSizeData(1)
            if (fileInfoSortBeans != null && fileInfoSortBeans?.size!! > 0) {
                // Walking from the last index down means a removal only shifts entries already
                // visited.
                for (i in (0..fileInfoSortBeans!!.size - 1).reversed()) {
                    if(!DateUtil.isSortTime(fileInfoSortBeans!![i].fileTime,sortTimeType)) {
                        fileInfoSortBeans!!.remove(fileInfoSortBeans!![i])
                    }
                }
            }
        }else{
            if (fileInfoToalBeans != null && fileInfoToalBeans?.size!! > 0) {
                for (i in 0..fileInfoToalBeans!!.size - 1) {
                     if(DateUtil.isSortTime(fileInfoToalBeans!![i].fileTime,sortTimeType)) {
                        fileInfoSortBeans!!.add(fileInfoToalBeans!![i])
                    }
                }
            }
        }
    }

    /**
     * Builds fileInfoSortBeans for the size filter, in bytes: "kb" keeps sizes below 10 * 1024
     * (10240), "mb" keeps sizes above 1 * 1024 * 1024 (1048576), "other" keeps sizes strictly
     * between the two. Type 1 filters the total list; type 0 starts from setSortTimeData(1) and
     * removes beans outside the range. Any other key leaves the list empty.
     */
    fun setSortSizeData(type:Int){
        fileInfoSortBeans = mutableListOf()
        when(sortSizeType){
            "kb"->{
                if(type==0) {
                    setSortTimeData(1)
                    if (fileInfoSortBeans != null && fileInfoSortBeans?.size!! > 0) {
                        for (i in (0..fileInfoSortBeans!!.size - 1).reversed()) {
                            // The removal test is the complement of the type 1 test: a size of
                            // 10240 bytes or more leaves.
                            if (fileInfoSortBeans!![i].fileSize!! >= 10 * 1024) {
                                fileInfoSortBeans!!.remove(fileInfoSortBeans!![i])
                            }
                        }
                    }
                }else{
                    if (fileInfoToalBeans != null && fileInfoToalBeans?.size!! > 0) {
                        for (i in 0..fileInfoToalBeans!!.size - 1) {
                            if (fileInfoToalBeans!![i].fileSize!! < 10 * 1024) {
                                fileInfoSortBeans!!.add(fileInfoToalBeans!![i])
                            }
                        }
                    }
                }
            }
            "mb"->{
                if(type==0) {
                    setSortTimeData(1)
                    if (fileInfoSortBeans != null && fileInfoSortBeans?.size!! > 0) {
                        for (i in (0..fileInfoSortBeans!!.size - 1).reversed()) {
                            // A file of exactly 1048576 bytes is removed here, since it is not
                            // above the bound.
                            if (fileInfoSortBeans!![i].fileSize!! <= 1 * 1024 * 1024) {
                                fileInfoSortBeans!!.remove(fileInfoSortBeans!![i])
                            }
                        }
                    }
                }else{
                    if (fileInfoToalBeans != null && fileInfoToalBeans?.size!! > 0) {
                        for (i in 0..fileInfoToalBeans!!.size - 1) {
                            if (fileInfoToalBeans!![i].fileSize!! > 1 * 1024 * 1024) {
                                fileInfoSortBeans!!.add(fileInfoToalBeans!![i])
                            }
                        }
                    }
                }
            }
            "other"->{
                if(type==0) {
                    setSortTimeData(1)
                    if (fileInfoSortBeans != null && fileInfoSortBeans?.size!! > 0) {
                        for (i in (0..fileInfoSortBeans!!.size - 1).reversed()) {
                            // Example: 20480 bytes stays; 10240 and 1048576 bytes both leave, so a
                            // file of exactly either bound matches none of the three size options.
                            if (!(fileInfoSortBeans!![i].fileSize!! > 10 * 1024 &&
                                fileInfoSortBeans!![i].fileSize!! < 1 * 1024 * 1024)) {
                                fileInfoSortBeans!!.remove(fileInfoSortBeans!![i])
                            }
                        }
                    }
                }else{
                    if (fileInfoToalBeans != null && fileInfoToalBeans?.size!! > 0) {
                        for (i in 0..fileInfoToalBeans!!.size - 1) {
                            if (fileInfoToalBeans!![i].fileSize!! > 10 * 1024) {
                                if(fileInfoToalBeans!![i].fileSize!! < 1 * 1024 * 1024) {
                                    fileInfoSortBeans!!.add(fileInfoToalBeans!![i])
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows only the tapped tab's indicator. Tab 0 closes both panels, clears the filters through
     * setAllAdatas and restores both filter labels; tab 1 opens the time panel and any other
     * position the size panel, each closing the other.
     */
    fun setTabSelector(position: Int) {
        for (i in 0..indicators.size - 1) {
            if (position == i) {
                indicators[i].visibility = View.VISIBLE
            } else {
                indicators[i].visibility = View.INVISIBLE
            }
        }

        if (position == 0) {
            if (findViewById<LinearLayout>(R.id.ly_selector_time).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
            }

            if (findViewById<LinearLayout>(R.id.ly_selector_size).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
            }

            setAllAdatas()
            // The labels are restored only when all three tabs are present in tabNames.
            if (tabNames != null && tabNames.size==3) {
                tabNames[1].text = findViewById<TextView>(R.id.tv_time_all).getText().toString()
                tabNames[2].text = findViewById<TextView>(R.id.tv_size_all).getText().toString()
            }

        } else if (position == 1) {
            findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.VISIBLE

            if (findViewById<LinearLayout>(R.id.ly_selector_size).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ly_selector_size).visibility = View.VISIBLE
            if (findViewById<LinearLayout>(R.id.ly_selector_time).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_selector_time).visibility = View.GONE
            }
        }

    }

    /**
     * Appends a tab whose custom view comes from getTabView, which also records the tab's
     * indicator and label in indicators and tabNames.
     */
    fun addTab(tab: String, isArr: Boolean, indicator: Int) {

        var tabView = getTabView(tab, isArr, indicator)
        findViewById<TabLayout>(R.id.tl_selector).addTab(
            findViewById<TabLayout>(R.id.tl_selector).newTab()
                .setCustomView(tabView)
        )
    }

    /**
     * Inflates the custom tab layout; an indicator value above zero starts the indicator visible,
     * and isArrow either shows the arrow or removes it from the layout with GONE.
     */
    fun getTabView(text: String, isArrow: Boolean, indicator: Int): View {
        var tabView = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null)
        var textView = tabView.findViewById<TextView>(R.id.tv_tab_content_view)
        var arrowView = tabView.findViewById<ImageView>(R.id.iv_tab_content_view)
        var indicatorView = tabView.findViewById<View>(R.id.tab_item_indicator)
        if (indicator > 0) {
            indicatorView!!.visibility = View.VISIBLE
        } else {
            indicatorView!!.visibility = View.INVISIBLE
        }
        indicators.add(indicatorView)
        tabNames.add(textView)
        textView.text = text
        if (isArrow) {
            arrowView.visibility = View.VISIBLE
        } else {
            arrowView.visibility = View.GONE
        }
        return tabView
    }

    /**
     * Connects the two view model results: fileList fills the total list and scanResult finishes a
     * delete.
     */
    override fun startObserve() {
        mViewModel.fileList.observe(this, object : Observer<MutableList<FileDaoBean>> {
            // Each FileDaoBean becomes a new FileInfoBean appended to fileInfoToalBeans, so a
            // second delivery adds to what is already there; the total list is then shown from
            // page one, whatever filter is chosen. A null list changes nothing.
            override fun onChanged(fileListBeans: MutableList<FileDaoBean>?) {
                if (fileListBeans != null) {
                    for (i in 0..fileListBeans.size - 1) {
                        var fileInfoBean = FileInfoBean()
                        fileInfoBean.filePath = fileListBeans[i].filePath
                        fileInfoBean.fileTime = fileListBeans[i].fileTime
                        fileInfoBean.fileSize = fileListBeans[i].fileSize
                        fileInfoBean.fileName = fileListBeans[i].fileName
                        fileInfoBean.id = fileListBeans[i].id
                        fileInfoToalBeans.add(fileInfoBean)
                    }
                    refreshAdapterDate(fileInfoToalBeans)
                }
            }
        })

        mViewModel.scanResult.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // The progress dialog is dismissed on any result; the list is updated only on a
                // positive one. A null result makes the !! throw.
                dismissProgressDialog()
                if (t!! > 0) {
                    // removeAll matches the beans that were placed in fileSelectorBeans, which are
                    // the same objects taken from the total and filtered lists; the list on show
                    // stays the active one.
                    fileInfoToalBeans.removeAll(fileSelectorBeans)
                    fileInfoSortBeans.removeAll(fileSelectorBeans)
                    resetSelectorData()
                    refreshAdapterDate(if (sortTimeType == "all" && sortSizeType == "all") fileInfoToalBeans else fileInfoSortBeans)
                    Toast.makeText(this@ExportFileListActivity, "删除成功", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }
}
