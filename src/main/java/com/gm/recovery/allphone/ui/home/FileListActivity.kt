/*
 * Scans a folder for document files in the background, then lets the user browse them by type in
 * pages of 40, tick some, and pass them to the view model to be recorded as exported. initData
 * starts SearchPhotoTask and shows a progress dialog that can cancel it. The task walks the folder
 * either on its own thread or split across a thread pool, and getAllFiles adds each match to
 * fileInfoToalBeans. When the task ends or is cancelled, setDefaultData filters the Word group
 * into fileInfoSortBeans and gives the first page to the adapter. Tab changes, select-all, row
 * toggles and export share fileInfoSortBeans, fileInfoAdapterBeans and fileSelectorBeans, so each
 * of these lists must be rebuilt or cleared in step with the others.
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
import com.gm.recovery.allphone.dialog.ScanProgressDialog
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executors

/**
 * Registered as the refresh layout's load-more listener, so onLoadMore appends the next page of 40
 * to the rows already shown.
 */
class FileListActivity : BaseVMActivity<ScanFileViewModel>(), OnLoadMoreListener {

    /**
     * Created in initView. setTabSelector, refreshAdapterDate, onLoadMore and setDefaultData use
     * it with !!, so none of them may run before initView.
     */
    var fileAdapter: FileAdapter? = null

    /**
     * Every matching file the scan has found. It is a synchronized list because getAllFiles adds
     * to it on background threads. onPostExecute then replaces it with the task's own list.
     */
    var fileInfoToalBeans: MutableList<FileInfoBean> = Collections.synchronizedList(mutableListOf())
    /**
     * The rows now given to the adapter: the first 40 of the active list, grown by onLoadMore. Its
     * indices are the adapter positions that onUpdateIndex receives.
     */
    var fileInfoAdapterBeans = mutableListOf<FileInfoBean>()
    /**
     * The entries of fileInfoToalBeans that match the current tab's extensions. When it is empty,
     * paging and reset fall back to fileInfoToalBeans.
     */
    var fileInfoSortBeans = mutableListOf<FileInfoBean>()
    /**
     * The items the user has ticked. Reset swaps in a new list rather than clearing this one, and
     * export reads from it.
     */
    var fileSelectorBeans = mutableListOf<FileInfoBean>()

    /**
     * getTabView fills indicators and tabNames in tab order, so indicators[i] is the underline of
     * tab position i.
     */
    var indicators = mutableListOf<View>()
    var tabNames = mutableListOf<TextView>()
    /**
     * The 1-based count of 40-item pages now shown. It goes back to 1 whenever the adapter gets a
     * new list.
     */
    var pageIndex = 1
    /**
     * Marked volatile because background scan threads poll it. It starts true and only initData
     * sets it false, so getAllFiles returns at once unless a scan has been started.
     */
    @Volatile var isTaskCancle = true
    /**
     * "all" means the external storage root; any other value is used as a directory path. The same
     * value is stored as the type of each exported record.
     */
    var path = "all"

    var scanProgressDialog: ScanProgressDialog? = null
    /**
     * Set to the number of top-level entries in the scanned folder. Progress percent is
     * currentProgress divided by this.
     */
    var toalProgress = 100
    var currentProgress = 0

    var searchPhotoTask: SearchPhotoTask? = null
    var tab = "all"

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "文件"
        findViewById<TextView>(R.id.tv_title_right).text = "已导出"
        // The "path" extra is required: !! throws if the intent does not carry it.
        path = intent.getStringExtra("path")!!
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Load-more starts off. refreshAdapterDate and setDefaultData turn it on only when more
        // than 40 items exist.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
            false
        ); //是否启用上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(
            false
        ); //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        val manager = LinearLayoutManager(this);
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_photo_list).layoutManager = manager

        fileAdapter = FileAdapter(this, false)
        findViewById<RecyclerView>(R.id.rv_photo_list).adapter = fileAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        fileAdapter!!.setEmptyView(emptyView)

        // The tabs must stay in this order, Word, Excel, PPT and other, because setTabSelector
        // maps positions 0 to 3 to extension groups. Only Word starts with a visible indicator,
        // which matches the Word-only list that setDefaultData shows first.
        addTab("Word", R.mipmap.icon_file_word, 1)
        addTab("Excel", R.mipmap.icon_file_excel, 0)
        addTab("PPT", R.mipmap.icon_file_ppt, 0)
        addTab("其它", R.mipmap.icon_file_other, 0)
        // Both select and reselect filter again, so tapping the current tab reloads its first page
        // and clears the selection.
        findViewById<TabLayout>(R.id.tl_selector).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabSelector(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                setTabSelector(tab.position)
            }
        })

        // The select-all image's isSelected flag holds the toggle state. Turning it on marks the
        // loaded rows and every item of the filtered list, and fills fileSelectorBeans from the
        // filtered list, so items on pages not yet loaded are counted too.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_all_selector), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (findViewById<ImageView>(R.id.iv_all_selector).isSelected) {
                    resetSelectorData()
                } else {
                    // A new list is used so that choosing select-all after some manual ticks does
                    // not add the same item twice.
                    fileSelectorBeans = mutableListOf<FileInfoBean>()
                    findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selector_select)
                    findViewById<ImageView>(R.id.iv_all_selector).isSelected = true

                    if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
                        for (index in 0..(fileInfoAdapterBeans.size - 1)) {
                            if (fileInfoAdapterBeans[index] != null) {
                                fileInfoAdapterBeans[index]?.isSelected = true
                            }
                        }
                    }
                    // If the filtered list is empty, nothing is added to fileSelectorBeans and the
                    // count label stays as it was.
                    if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
                        for (index in 0..(fileInfoSortBeans.size - 1)) {
                            if (fileInfoSortBeans[index] != null) {
                                fileInfoSortBeans[index]?.isSelected = true
                                fileSelectorBeans.add(fileInfoSortBeans[index])
                            }
                        }
                        findViewById<TextView>(R.id.tv_selector_number).text =
                            "已选" + fileInfoSortBeans.size + "个"
                    }
                }

                fileAdapter!!.notifyDataSetChanged()
            }
        })

        // position indexes fileInfoAdapterBeans. After the row's flag and the selection list are
        // updated, the select-all icon turns on only when the selection size equals the filtered
        // list's size, or the full list's size if the filter is empty. For example, ticking 3 of 3
        // Word files turns it on, and unticking one turns it off again.
        fileAdapter?.setUpdateSelectorListener(object : FileAdapter.UpdateSelector {
            override fun onUpdateIndex(position: Int, type: Boolean) {
                if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
                    fileInfoAdapterBeans[position].isSelected = type
                    if (type) {
                        fileSelectorBeans.add(fileInfoAdapterBeans[position])
                    } else {
                        fileSelectorBeans.remove(fileInfoAdapterBeans[position])
                    }
                    findViewById<TextView>(R.id.tv_selector_number).text =
                        "已选" + fileSelectorBeans.size + "个"

                    if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
                        if (fileSelectorBeans.size == fileInfoSortBeans.size) {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selector_select)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selector_un_select)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
                        }
                    } else {
                        if (fileSelectorBeans.size == fileInfoToalBeans.size) {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selector_select)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selector_un_select)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
                        }
                    }
                }
            }
        })

        // Builds one FileDaoBean per selected item. Each record is typed with path and stamped
        // with the current time rather than the file's own modified time. filePath!! throws for an
        // item that has no path.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_file_export), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (fileSelectorBeans != null && fileSelectorBeans.size > 0) {
                    val list = mutableListOf<FileDaoBean>()
                    showProgressDialog(R.string.tip_waiting)
                    for (index in 0..(fileSelectorBeans.size - 1)) {
                        val fileDaoBean = FileDaoBean()
                        fileDaoBean.type = path
                        fileDaoBean.fileName = fileSelectorBeans[index].fileName
                        fileDaoBean.filePath = fileSelectorBeans[index].filePath!!
                        fileDaoBean.fileTime = System.currentTimeMillis()
                        fileDaoBean.fileSize = fileSelectorBeans[index].fileSize
                        list.add(fileDaoBean)
                    }
                    // The waiting dialog shown above is dismissed only in startObserve, when
                    // scanResult becomes 1.
                    mViewModel.insertFileList(list)

                    // Clearing the selection and going back to page one of the filtered list
                    // leaves the screen in the same state a tab change would.
                    resetSelectorData()
                    refreshAdapterDate(fileInfoSortBeans)
                } else {
                    Toast.makeText(this@FileListActivity, "请至少选择一个文件", Toast.LENGTH_SHORT).show()
                }

            }
        })

        // Opens the exported-files screen for the same path, then clears the selection and resets
        // paging to page one.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_title_right), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(this@FileListActivity, ExportFileListActivity::class.java)
                intent.putExtra("type", path)
                startActivity(intent)
                resetSelectorData()
                refreshAdapterDate(fileInfoSortBeans)
            }
        })
    }

    override fun initData() {
        // This flag must be cleared before execute, or doInBackground and getAllFiles return at
        // once with nothing found.
        isTaskCancle = false
        //开启扫描任务
        searchPhotoTask = SearchPhotoTask()
        searchPhotoTask!!.execute()

        // The dialog is built only once. Its out callback cancels the task and sets the flag so
        // that running getAllFiles calls stop early. The cancelled task then reaches onCancelled,
        // which shows what was found so far.
        if (scanProgressDialog == null) {
            scanProgressDialog = ScanProgressDialog(this, "正在扫描文件数据…")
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

    override fun setLayoutId() = R.layout.activity_file_list

    /**
     * Only the value 1 is acted on: the waiting dialog closes and the exported-files screen opens
     * for this path.
     */
    override fun startObserve() {
        mViewModel.run {
            scanResult.observe(this@FileListActivity, Observer {
                it?.let {
                    if (it == 1) {
                        dismissProgressDialog()
                        val intent = Intent(this@FileListActivity, ExportFileListActivity::class.java)
                        intent.putExtra("type", path)
                        startActivity(intent)
                    }
                }
            })
        }
    }

    override fun initVM(): ScanFileViewModel = getViewModel()
    /**
     * A positive isSelector makes the tab's indicator visible at the start.
     */
    fun addTab(tab: String, icon: Int, isSelector: Int) {
        val tabView = getTabView(tab, icon, isSelector)
        findViewById<TabLayout>(R.id.tl_selector).addTab(
            findViewById<TabLayout>(R.id.tl_selector).newTab().setCustomView(tabView)
        )
    }

    /**
     * Each call appends to indicators and tabNames. Calling it anywhere other than addTab would
     * shift the mapping from tab position to indicator.
     */
    fun getTabView(text: String, icon: Int, isSelector: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null)
        val tabTv = view.findViewById<TextView>(R.id.tab_item_text)
        val tabIv = view.findViewById<ImageView>(R.id.tab_item_icon)
        val tabIndicator = view.findViewById<View>(R.id.tab_item_indicator)
        if (isSelector > 0) {
            tabIndicator!!.visibility = View.VISIBLE
        } else {
            tabIndicator!!.visibility = View.INVISIBLE
        }
        indicators.add(tabIndicator)
        tabNames.add(tabTv)

        tabTv.text = text
        tabIv.visibility = View.VISIBLE
        tabIv.setImageResource(icon)
        return view
    }

    /**
     * Shows only the indicator at position, then rebuilds fileInfoSortBeans by file suffix:
     * position 0 keeps .docx and .doc, 1 keeps .xlsx, 2 keeps .ppt, and any other position keeps
     * .txt and .pdf. For example, report.docx appears only under position 0.
     */
    fun setTabSelector(position: Int) {
        pageIndex = 1
        for (index in 0..indicators.size - 1) {
            if (position == index) {
                indicators[index].visibility = View.VISIBLE
            } else {
                indicators[index].visibility = View.INVISIBLE
            }
        }

        // A new list is built, so the list the adapter was built from before is not changed.
        fileInfoSortBeans = mutableListOf<FileInfoBean>()
        if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
            for (index in 0..(fileInfoToalBeans.size - 1)) {
                if (position == 0) {
                    if (fileInfoToalBeans[index].fileName!!.endsWith(".docx") || fileInfoToalBeans[index].fileName!!.endsWith(".doc")) {
                        fileInfoSortBeans.add(fileInfoToalBeans[index])
                    }
                } else if (position == 1) {
                    if (fileInfoToalBeans[index].fileName!!.endsWith(".xlsx")) {
                        fileInfoSortBeans.add(fileInfoToalBeans[index])
                    }
                } else if (position == 2) {
                    if (fileInfoToalBeans[index].fileName!!.endsWith(".ppt")) {
                        fileInfoSortBeans.add(fileInfoToalBeans[index])
                    }
                } else {
                    if (fileInfoToalBeans[index].fileName!!.endsWith(".txt") || fileInfoToalBeans[index].fileName!!.endsWith(
                            ".pdf"
                        )
                    ) {
                        fileInfoSortBeans.add(fileInfoToalBeans[index])
                    }
                }
            }
        }

        // The adapter is loaded first so that resetSelectorData then clears the flags on the new
        // rows too.
        refreshAdapterDate(fileInfoSortBeans)
        resetSelectorData()
    }

    /**
     * Clears the ticked flags on the loaded rows and on the filtered list, or on the whole list
     * when the filtered list is empty, and resets the count label. This way flags set by
     * select-all do not carry over to the next list.
     */
    fun resetSelectorData() {
        fileSelectorBeans = mutableListOf<FileInfoBean>()
        findViewById<ImageView>(R.id.iv_all_selector).setImageResource(R.mipmap.selector_un_select)
        findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
        if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
            for (index in 0..(fileInfoAdapterBeans.size - 1)) {
                if (fileInfoAdapterBeans[index] != null) {
                    fileInfoAdapterBeans[index]?.isSelected = false
                }
            }
        }
        if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
            for (index in 0..(fileInfoSortBeans.size - 1)) {
                if (fileInfoSortBeans[index] != null) {
                    fileInfoSortBeans[index]?.isSelected = false
                }
            }
        } else {
            for (index in 0..(fileInfoToalBeans.size - 1)) {
                if (fileInfoToalBeans[index] != null) {
                    fileInfoToalBeans[index]?.isSelected = false
                }
            }
        }
        findViewById<TextView>(R.id.tv_selector_number).text = "已选0张"
    }

    /**
     * Only the first 40 items are given to the adapter, and paging starts again at page 1.
     * Load-more is turned on only when more remain; for example, 95 items show 40 now and then 80
     * and 95 on later loads.
     */
    fun refreshAdapterDate(date: MutableList<FileInfoBean>) {
        // fileInfoAdapterBeans is a separate ArrayList, so onLoadMore can append to it without
        // changing the source list.
        pageIndex = 1
        fileInfoAdapterBeans =
            ArrayList(date.subList(0, if (date.size >= 40) 40 else date.size))
        fileAdapter!!.setNewInstance(fileInfoAdapterBeans)
        if (date.size > 40) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                true
            );
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                false
            );
        }
    }

    /**
     * Finishes the load animation at once, then adds the 40-item slice for the new pageIndex. It
     * uses the filtered list when that list has items and the whole list otherwise. For example,
     * with 50 items, page 2 adds items 40 to 49, and a later page 3 finds nothing left and turns
     * load-more off.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore();
        pageIndex++
        if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
            var beans = mutableListOf<FileInfoBean>()
            if (fileInfoSortBeans != null) {
                if (fileInfoSortBeans.size >= (pageIndex * 40)) { // 如果当前总数大于等于获取的结束位置数
                    beans =
                        ArrayList(fileInfoSortBeans.subList((pageIndex - 1) * 40, pageIndex * 40))
                } else if (fileInfoSortBeans.size > (pageIndex - 1) * 40) { // 还有数据 但是不足每页40条
                    beans =
                        ArrayList(
                            fileInfoSortBeans.subList(
                                (pageIndex - 1) * 40,
                                fileInfoSortBeans.size
                            )
                        )
                } else {
                    refreshLayout.setEnableLoadMore(
                        false
                    )
                }
            }
            for (s in beans) {
                fileInfoAdapterBeans.add(s)
            }
        } else {
            var beans = mutableListOf<FileInfoBean>()
            if (fileInfoToalBeans != null) {
                if (fileInfoToalBeans.size >= (pageIndex * 40)) { // 如果当前总数大于等于获取的结束位置数
                    beans =
                        ArrayList(
                            fileInfoToalBeans.subList(
                                (pageIndex - 1) * 40,
                                pageIndex * 40
                            )
                        )
                } else if (fileInfoToalBeans.size > (pageIndex - 1) * 40) { // 还有数据 但是不足每页40条
                    beans =
                        ArrayList(
                            fileInfoToalBeans.subList(
                                (pageIndex - 1) * 40,
                                fileInfoToalBeans.size
                            )
                        )
                } else {
                    refreshLayout.setEnableLoadMore(
                        false
                    )
                }
            }
            for (s in beans) {
                fileInfoAdapterBeans.add(s)
            }
        }
        // The whole adapter is redrawn, because the rows were added to the list it already holds.
        fileAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here and setting the flag lets any running getAllFiles calls stop. The !!
        // needs initData to have run first.
        searchPhotoTask!!.cancel(true)
        isTaskCancle = true
        searchPhotoTask = null
    }

    /**
     * An inner class, so it reads path and isTaskCancle from the activity and writes toalProgress.
     * Its result is fileList.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SearchPhotoTask : AsyncTask<Void, Void, List<FileInfoBean>>() {
        /**
         * A synchronized list, so additions from more than one thread keep it consistent.
         */
        var fileList: MutableList<FileInfoBean> = Collections.synchronizedList(mutableListOf<FileInfoBean>())
        val activity get() = this@FileListActivity

        /**
         * Resolves the root folder and lists its direct entries. A null listing returns the empty
         * list. With more than 100 entries, the entries are split into groups of 100 and one
         * runnable per group runs on a pool. Otherwise this thread walks the root itself. Any
         * exception returns whatever has been collected so far.
         */
        override fun doInBackground(vararg params: Void?): List<FileInfoBean> {
            try {
                val fileExternal: File =
                    if (path == "all") Environment.getExternalStorageDirectory() else File(
                        path
                    )
                val filesAll: Array<out File> = fileExternal.listFiles() ?: return fileList
                val beans: List<File> = listOf(*filesAll)
                if (isTaskCancle) return fileList

                // This is the denominator for the progress percent shown in the dialog.
                toalProgress = filesAll.size
                if (beans.size > 100) {
                    // For example, 250 entries become groups of 100, 100 and 50.
                    val fixedGrouping = fixedGrouping(beans, 100) ?: return fileList

                    val runnableArrayList = ArrayList<Runnable>()
                    for (i in fixedGrouping.indices) {
                        if (isTaskCancle) {
                            return fileList
                        }
                        // 每个线程扫描分到的一组文件
                        val runnable = FileListSearchPhotoRunnable(this, fixedGrouping, i)
                        runnableArrayList.add(runnable)
                    }
                    val executorService =
                        Executors.newFixedThreadPool(fixedGrouping.size)
                    for (runnable in runnableArrayList) {
                        executorService.execute(runnable)
                    }
                    // shutdown stops new tasks from being accepted. The loop then spins until
                    // every runnable has finished, so fileList is complete when this method
                    // returns.
                    executorService.shutdown()
                    while (true) {
                        if (executorService.isTerminated) break
                    }
                } else {
                    // Passing -1 means this walk never advances currentProgress. In this branch
                    // the dialog reaches 100 only in onPostExecute.
                    getAllFiles(fileExternal, fileList, -1)
                }

            } catch (e: Exception) {
                return fileList
            }
            return fileList
        }

        override fun onPostExecute(templateInfoBeans: List<FileInfoBean>) {
            // Runs on the UI thread. The cast holds because fileList is a mutable synchronized
            // list.
            fileInfoToalBeans = templateInfoBeans as MutableList<FileInfoBean>
            setDefaultData()
            scanProgressDialog?.let {
                it.setScanProgress(100)
                it.dismiss()
            }
        }

        /**
         * fileInfoToalBeans still holds whatever getAllFiles added before the cancel, so those
         * partial results are shown.
         */
        override fun onCancelled() {
            //取消后刷新数据
            setDefaultData()
        }
    }

    /**
     * Shows the Word group, which matches the tab that starts highlighted. It pages the same way
     * as refreshAdapterDate but does not reset pageIndex. If nothing was found, the adapter is
     * left as it is and the select-all row stays hidden.
     */
    fun setDefaultData() {
        fileInfoSortBeans = mutableListOf<FileInfoBean>()
        if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
            for (index in 0..(fileInfoToalBeans.size - 1)) {
                if (fileInfoToalBeans[index].fileName!!.endsWith(".docx") || fileInfoToalBeans[index].fileName!!.endsWith(
                        ".doc"
                    )
                ) {
                    fileInfoSortBeans.add(fileInfoToalBeans[index])
                }
            }

            fileInfoSortBeans?.let {
                fileInfoAdapterBeans =
                    ArrayList(it.subList(0, if (it.size >= 40) 40 else it.size))
                fileAdapter!!.setNewInstance(fileInfoAdapterBeans)
                if (fileInfoSortBeans.size > 40) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                        true
                    );
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                        false
                    );
                }
            }
        }

        if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
            findViewById<LinearLayout>(R.id.ly_all_selector).visibility = View.VISIBLE
        }
    }

    /**
     * Returns if the flag is set or the file is missing. For a directory, each child file with a
     * matching suffix becomes a FileInfoBean, and each subdirectory is searched again with -1. A
     * directory whose listing is null is skipped and adds no progress. findBackType -1 does not
     * count toward progress, -2 neither counts nor reports it, and any other value counts one
     * finished entry.
     */
    fun getAllFiles(
        f: File,
        fileList: MutableList<FileInfoBean>,
        findBackType: Int
    ) {
        if (isTaskCancle) return
        if (!f.exists()) return
        // A top-level plain file handed out by a group is checked as itself.
        val files = if (f.isFile) arrayOf(f) else f.listFiles()
        if (files != null) {
            for (file in files) {
                // The suffix match is case-sensitive, so a file named A.PDF is not collected.
                if (file.isFile && (file.name.endsWith(".docx") || file.name.endsWith(".doc") || file.name.endsWith(
                        ".xlsx"
                    ) || file.name.endsWith(".ppt") || file.name.endsWith(".txt") || file.name.endsWith(
                        ".pdf"
                    ))
                ) {
                    val fileBean = FileInfoBean()
                    fileBean.fileName = file.name
                    fileBean.filePath = file.path
                    fileBean.fileTime = file.lastModified()
                    fileBean.fileSize = file.length()
                    fileList.add(fileBean)
                    // Each match is also added to the activity-wide list, which lets onCancelled
                    // show partial results.
                    fileInfoToalBeans.add(fileBean)
                } else if (file.isDirectory) {
                    getAllFiles(File(file.absolutePath), fileList, -1)
                }
            }
            // currentProgress counts finished top-level entries, plain files included. For
            // example, 150 of 300 entries finished gives 50.
            if (findBackType != -1 && findBackType != -2) synchronized(this) { currentProgress++ }
            // The update is posted to the UI thread and applied only while the dialog is showing.
            // For example, a currentProgress of 30 with a toalProgress of 120 gives 25.
            if (currentProgress != 0 && findBackType != -2) {
                runOnUiThread(Runnable {
                    scanProgressDialog?.let {
                        if (it.dialog != null && it.dialog!!.isShowing) {
                            it.setScanProgress(((currentProgress.toDouble() / toalProgress) * 100).toInt())
                        }
                    }
                })
            }
        }
    }

    /**
     * 定量分组 固定数量的集合 分组平均份，每组数量一平均值 分组
     * @param groupSize 分为多少组每组多少
     */
    fun fixedGrouping(source: List<File>, groupSize: Int): List<List<File>>? {
        // An empty source or a groupSize below 1 returns null, and doInBackground then returns an
        // empty result.
        if (source.size == 0 || groupSize <= 0) return null //每组的数量，也就是步幅
        val returnList: MutableList<List<File>> = ArrayList()
        val listSize: Int = source.size //集合的总数量
        // The group count is size / groupSize + 1, so an exact multiple gets an empty last group.
        // For example, 200 files in groups of 100 give three groups, the third one empty.
        val count = source.size / groupSize + 1 //分成几组
        for (i: Int in 0 until count) {
            val subList: MutableList<File> = ArrayList()
            for (j: Int in i * groupSize until (i + 1) * groupSize) {
                // The final group takes only the indices below listSize. For example, with 250
                // files the third group holds items 200 to 249.
                if (j < listSize) subList.add(source.get(j))
            }
            returnList.add(subList)
        }
        return returnList
    }
}
