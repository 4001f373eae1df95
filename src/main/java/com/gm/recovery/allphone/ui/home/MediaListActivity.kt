/*
 * Scans one folder, or all of external storage when the path extra is "all", for .mp4 and .mp3
 * files, shows them in a paged four-column grid with video and audio tabs, and lets the user
 * select files and record them as exported. initData starts SearchPhotoTask, which fills
 * fileInfoToalBeans. When the task finishes or is cancelled, setDefaultData filters the current
 * tab into fileInfoSortBeans and puts its first 40 entries in fileInfoAdapterBeans. onLoadMore
 * appends later 40-item slices, and the tab handlers rebuild the filtered list through
 * setTabSelector. Selection lives both in each bean's isSelected flag and in fileSelectorBeans,
 * and export hands MediaDaoBean rows to the view model, whose scanResult observer opens the
 * exported-list screen.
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
import androidx.recyclerview.widget.RecyclerView

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.MediaAdapter
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.dao.MediaDaoBean
import com.gm.recovery.allphone.dialog.ScanProgressDialog
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.view.AutoGridLayoutManager
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MediaListActivity : BaseVMActivity<ScanFileViewModel>(), OnLoadMoreListener {

    /**
     * Created lazily in initData and kept for the activity's life, so a second initData call
     * reuses the same dialog and listener.
     */
    var scanProgressDialog: ScanProgressDialog? = null
    /**
     * Must be non-null by the time onDestroy runs, because onDestroy dereferences it with !!.
     */
    var searchPhotoTask: SearchPhotoTask? = null
    var mediaAdapter: MediaAdapter? = null
    /**
     * Every scan result found so far. It is synchronized because worker threads add to it
     * concurrently, and onPostExecute swaps it for the task's own result list.
     */
    var fileInfoToalBeans: MutableList<FileInfoBean> = Collections.synchronizedList(arrayListOf())

    /**
     * Only the rows handed to the adapter: the first pageIndex slices of 40 taken from
     * fileInfoSortBeans, or from fileInfoToalBeans when the sorted list is empty. Positions
     * reported by the adapter index into this list.
     */
    var fileInfoAdapterBeans: MutableList<FileInfoBean> = arrayListOf()
    /**
     * Entries of fileInfoToalBeans whose name ends with the current tab's suffix, which is .mp4
     * for tab 0 and .mp3 for tab 1.
     */
    var fileInfoSortBeans: MutableList<FileInfoBean> = arrayListOf()
    /**
     * Beans the user has ticked, in the order they were ticked; the export button turns exactly
     * these into MediaDaoBean rows.
     */
    var fileSelectorBeans: MutableList<FileInfoBean> = arrayListOf()
    var indicators: MutableList<View> = arrayListOf()
    var tabNames: MutableList<TextView> = arrayListOf()
    /**
     * 1-based page count of 40-item slices already in fileInfoAdapterBeans. refreshAdapterDate and
     * setTabSelector reset it to 1.
     */
    var pageIndex = 1
    /**
     * Volatile because the UI thread writes it while the scan threads poll it. It starts true, so
     * a scan only runs after initData clears it.
     */
    @Volatile var isTaskCancle = true
    /**
     * Either "all" for the whole external storage root or a directory path. It is also stored as
     * the type of each exported row.
     */
    var path: String = "all"

    override fun setLayoutId(): Int {
        return 2131427372
    }

    /**
     * Starts the scan first and then shows the progress dialog. Leaving the dialog cancels the
     * task and raises the flag that getAllFiles polls, which stops both recursion and the workers.
     */
    override fun initData() {
        // The flag is cleared before the task starts, so doInBackground never sees it set.
        isTaskCancle = false
        searchPhotoTask = SearchPhotoTask()
        searchPhotoTask?.execute()
        if (scanProgressDialog == null) {
            scanProgressDialog = ScanProgressDialog(this, "正在扫描媒体数据…")
            scanProgressDialog!!.setOnSelectOutListener(object :
                ScanProgressDialog.OnSelectOutListener {
                override fun out() {
                    searchPhotoTask!!.cancel(true)
                    isTaskCancle = true
                }
            })
        }
        scanProgressDialog!!.showDialog(supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_title).setText("视频/音频")
        findViewById<TextView>(R.id.tv_title_right).setText("已导出")
        // The "path" extra is required; a missing extra throws here, before any list or adapter is
        // set up.
        path = intent.getStringExtra("path")!!
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Pull-to-refresh stays off for good. Load-more stays off until refreshAdapterDate or
        // setDefaultData finds more than 40 items.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rv_photo_list).setLayoutManager(
            AutoGridLayoutManager(
                this,
                4
            )
        )
        // The adapter starts in "video" mode to match setDefaultData, which shows only .mp4 files
        // by default.
        mediaAdapter = MediaAdapter(this, "video")
        findViewById<RecyclerView>(R.id.rv_photo_list).setAdapter(mediaAdapter)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        mediaAdapter!!.setEmptyView(emptyView)
        // Tab colors: selected background, unselected background, selected text, unselected text
        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_video),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    mediaAdapter!!.setMediaType("video")
                    findViewById<TextView>(R.id.tv_video).setBackgroundColor(getResources().getColor(2131034197))
                    findViewById<TextView>(R.id.tv_audio).setBackgroundColor(getResources().getColor(2131034203))
                    findViewById<TextView>(R.id.tv_video).setTextColor(getResources().getColor(2131034163))
                    findViewById<TextView>(R.id.tv_audio).setTextColor(getResources().getColor(2131034186))
                    // Rebuilding the tab discards the previous selection and restarts paging at
                    // page 1.
                    setTabSelector(0)
                }
            })

        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_audio),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    mediaAdapter!!.setMediaType("audio")
                    findViewById<TextView>(R.id.tv_audio).setBackgroundColor(getResources().getColor(2131034197))
                    findViewById<TextView>(R.id.tv_video).setBackgroundColor(getResources().getColor(2131034203))
                    findViewById<TextView>(R.id.tv_audio).setTextColor(getResources().getColor(2131034163))
                    findViewById<TextView>(R.id.tv_video).setTextColor(getResources().getColor(2131034186))
                    setTabSelector(1)
                }
            })

        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_all_selector), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The icon's selected state doubles as the all-selected flag: when it is set,
                // tapping clears everything, and otherwise it marks every loaded and sorted bean.
                if (findViewById<ImageView>(R.id.iv_all_selector).isSelected) {
                    resetSelectorData()
                } else {
                    fileSelectorBeans = arrayListOf()
                    // "all selected" icon
                    findViewById<ImageView>(R.id.iv_all_selector).setImageResource(2131558442)
                    findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                    // Marking the adapter rows keeps the visible checkboxes in step, even though
                    // the same beans are marked again through fileInfoSortBeans below.
                    if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
                        for (i in 0..fileInfoAdapterBeans.size - 1) {
                            if (fileInfoAdapterBeans.get(i) != null) {
                                fileInfoAdapterBeans.get(i).isSelected = true
                            }
                        }
                    }
                    // Only the sorted list feeds fileSelectorBeans, so select-all ticks nothing
                    // when the current tab has no matching files.
                    if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
                        for (i in 0..fileInfoSortBeans.size - 1) {
                            if (fileInfoSortBeans.get(i) != null) {
                                fileInfoSortBeans.get(i).isSelected = true
                                fileSelectorBeans.add(fileInfoSortBeans.get(i))
                            }
                        }
                        findViewById<TextView>(R.id.tv_selector_number).setText("已选" + fileInfoSortBeans.size + "个")
                    }

                }
                mediaAdapter!!.notifyDataSetChanged()
            }
        })

        // Called by the adapter with a position in fileInfoAdapterBeans. It updates that bean, the
        // selection list, the counter and the all-select icon.
        mediaAdapter!!.setUpdateSelectorListener(object : MediaAdapter.UpdateSelector {
            override fun onUpdateIndex(index: Int, isSelector: Boolean) {
                if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
                    fileInfoAdapterBeans.get(index).isSelected = isSelector
                    if (isSelector) {
                        fileSelectorBeans.add(fileInfoAdapterBeans.get(index))
                    } else {
                        fileSelectorBeans.remove(fileInfoAdapterBeans.get(index))
                    }
                    findViewById<TextView>(R.id.tv_selector_number).setText("已选" + fileSelectorBeans.size + "个")
                    // The all-select icon turns on only when every item of the current tab is
                    // selected, counting pages not yet loaded. For example, 40 of 95 sorted items
                    // leaves it off.
                    if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
                        if (fileSelectorBeans.size == fileInfoSortBeans.size) {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(2131558442)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(2131558444)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
                        }
                    } else {
                        // With no sorted list, the comparison falls back to the full scan result.
                        if (fileSelectorBeans.size == fileInfoToalBeans.size) {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(2131558442)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = true
                        } else {
                            findViewById<ImageView>(R.id.iv_all_selector).setImageResource(2131558444)
                            findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
                        }
                    }
                }
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_file_export), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Each selected bean becomes one MediaDaoBean. The progress dialog shown here
                // stays up until the scanResult observer sees 1.
                if (fileSelectorBeans != null && fileSelectorBeans.size > 0) {
                    var fileDaoBeans = mutableListOf<MediaDaoBean>()
                    showProgressDialog(2131689522)
                    for (i in 0..fileSelectorBeans.size - 1) {
                        var fileDaoBean = MediaDaoBean()
                        fileDaoBean.type = path
                        fileDaoBean.fileName = fileSelectorBeans.get(i).fileName
                        fileDaoBean.filePath = fileSelectorBeans.get(i).filePath!!
                        // The stored time is the moment of export, not the file's lastModified
                        // value.
                        fileDaoBean.fileTime = System.currentTimeMillis()
                        fileDaoBean.fileSize = fileSelectorBeans.get(i).fileSize
                        fileDaoBeans.add(fileDaoBean)
                    }
                    mViewModel.insertMedias(fileDaoBeans)
                    // The selection is cleared and the list rebuilt right after the insert is
                    // handed off, before the view model reports any result.
                    resetSelectorData()
                    refreshAdapterDate(fileInfoSortBeans)
                } else {
                    Toast.makeText(this@MediaListActivity, "请至少选择一个文件", Toast.LENGTH_SHORT).show()
                }
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_title_right), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Passes the same type and current media type as the export observer does, then
                // clears the selection and reloads page 1.
                var intent = Intent(this@MediaListActivity, ExprotMediaListActivity::class.java)
                intent.putExtra("type", path)
                intent.putExtra("mediaType", mediaAdapter!!.getMediaType())
                startActivity(intent)
                resetSelectorData()
                refreshAdapterDate(fileInfoSortBeans)
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling sets the task's cancelled state, and raising isTaskCancle makes any running
        // getAllFiles calls return at their next check.
        searchPhotoTask!!.cancel(true)
        isTaskCancle = true
        searchPhotoTask = null
    }

    /**
     * The next page is the slice [(pageIndex-1)*40, pageIndex*40), cut short at the end of the
     * list. With 95 sorted items, page 2 adds 40..80, page 3 adds 80..95, and page 4 finds nothing
     * left and turns load-more off.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The loading indicator is closed at once, because the slice is copied synchronously
        // below.
        refreshLayout.finishLoadMore()
        pageIndex++
        if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
            if (fileInfoSortBeans != null && fileInfoSortBeans.size >= pageIndex * 40) {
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
                refreshLayout.setEnableLoadMore(false)
            }
        } else {
            // With no sorted list, paging falls back to the full scan result, using the same
            // slicing.
            if (fileInfoToalBeans != null && fileInfoToalBeans.size >= pageIndex * 40) {
                fileInfoAdapterBeans.addAll(
                    ArrayList(
                        fileInfoToalBeans.subList(
                            (pageIndex - 1) * 40,
                            pageIndex * 40
                        )
                    )
                )
            } else if (fileInfoToalBeans.size > (pageIndex - 1) * 40) {
                fileInfoAdapterBeans.addAll(
                    ArrayList(
                        fileInfoToalBeans.subList(
                            (pageIndex - 1) * 40,
                            fileInfoToalBeans.size
                        )
                    )
                )
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }
        mediaAdapter!!.notifyDataSetChanged()
    }

    /**
     * This shows the first 40 items at most and enables load-more only when more remain. Paging
     * starts again at page 1.
     */
    fun refreshAdapterDate(date: MutableList<FileInfoBean>) {
        pageIndex = 1
        // The slice is copied into a new list, so later addAll calls in onLoadMore never write
        // into the backing sorted list.
        fileInfoAdapterBeans = ArrayList(
            date.subList(
                0,
                if (date.size >= 40) 40 else date.size
            )
        )
        mediaAdapter!!.setNewInstance(fileInfoAdapterBeans)
        if (date.size > 40) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }
    }

    /**
     * Clears fileSelectorBeans and every bean's flag in the adapter rows plus either the sorted
     * list or, when it is empty, the full scan result.
     */
    fun resetSelectorData() {
        fileSelectorBeans = arrayListOf()
        // "not selected" icon
        findViewById<ImageView>(R.id.iv_all_selector).setImageResource(2131558444)
        findViewById<ImageView>(R.id.iv_all_selector).isSelected = false
        if (fileInfoAdapterBeans != null && fileInfoAdapterBeans.size > 0) {
            for (i in 0..fileInfoAdapterBeans.size - 1) {
                if (fileInfoAdapterBeans.get(i) != null) {
                    fileInfoAdapterBeans.get(i).isSelected = false
                }
            }
        }
        if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
            for (i in 0..fileInfoSortBeans.size - 1) {
                if (fileInfoSortBeans.get(i) != null) {
                    fileInfoSortBeans.get(i).isSelected = false
                }
            }
        } else {
            for (i in 0..fileInfoToalBeans.size - 1) {
                if (fileInfoToalBeans.get(i) != null) {
                    fileInfoToalBeans.get(i).isSelected = false
                }
            }
        }
        findViewById<TextView>(R.id.tv_selector_number).setText("已选" + 0 + "张")
    }

    /**
     * Always builds the video tab from the full scan result, whichever tab is showing. When the
     * scan found nothing, the adapter is left untouched, so its empty view stays up.
     */
    fun setDefaultData() {
        fileInfoSortBeans = arrayListOf()
        if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
            for (i in 0..fileInfoToalBeans.size - 1) {
                // The suffix test is case-sensitive, so a name ending in ".MP4" is left out of the
                // tab.
                if (fileInfoToalBeans.get(i).fileName!!.endsWith(".mp4")) {
                    fileInfoSortBeans.add(fileInfoToalBeans.get(i))
                }
            }
            if (fileInfoSortBeans != null && fileInfoSortBeans.size > 0) {
                fileInfoAdapterBeans = ArrayList(
                    fileInfoSortBeans.subList(
                        0,
                        if (fileInfoSortBeans.size >= 40) 40 else fileInfoSortBeans.size
                    )
                )
                mediaAdapter!!.setNewInstance(fileInfoAdapterBeans)
                if (fileInfoSortBeans.size > 40) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            }
        }
        // The select-all bar appears only after a scan that found at least one file.
        if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
            findViewById<LinearLayout>(R.id.ly_all_selector).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Position 0 keeps .mp4 names and 1 keeps .mp3 names. Any other position yields an empty list.
     */
    fun setTabSelector(position: Int) {
        pageIndex = 1
        fileInfoSortBeans = arrayListOf()
        if (fileInfoToalBeans != null && fileInfoToalBeans.size > 0) {
            for (i in 0..fileInfoToalBeans.size - 1) {
                if (position == 0) {
                    if (fileInfoToalBeans.get(i).fileName!!.endsWith(".mp4")) {
                        fileInfoSortBeans.add(fileInfoToalBeans.get(i))
                    }
                } else if (position == 1) {
                    if (fileInfoToalBeans.get(i).fileName!!.endsWith(".mp3")) {
                        fileInfoSortBeans.add(fileInfoToalBeans.get(i))
                    }
                }
            }
        }
        // The order matters: refreshAdapterDate builds the new adapter rows first, and
        // resetSelectorData then clears the flags on those same bean objects.
        refreshAdapterDate(fileInfoSortBeans)
        resetSelectorData()
    }


    /**
     * Count of top-level entries finished by the worker groups. Workers raise it while holding the
     * activity's lock.
     */
    var currentProgress = 0
    /**
     * Set once in doInBackground to the number of top-level entries, before any worker starts. It
     * is the denominator of the progress percentage.
     */
    var toalProgress = 100

    /**
     * Runs the file scan off the UI thread and then delivers the results to the activity, either
     * in onPostExecute or, after cancellation, in onCancelled.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SearchPhotoTask : AsyncTask<Void?, Void?, MutableList<FileInfoBean>>() {

        /**
         * The task's own result list. getAllFiles adds to it while holding its lock, so several
         * workers can fill it together.
         */
        var fileList = mutableListOf<FileInfoBean>()
        /**
         * Lets code that holds only the task reach the enclosing activity.
         */
        val activity get() = this@MediaListActivity

        /**
         * Runs on the UI thread instead of onPostExecute after cancel(true). It shows whatever
         * fileInfoToalBeans gathered before the scan stopped.
         */
        override fun onCancelled() {
            setDefaultData()
        }

        override fun doInBackground(vararg params: Void?): MutableList<FileInfoBean> {
            try {
                var root: File
                if (path.equals("all")) {
                    root = Environment.getExternalStorageDirectory()
                } else {
                    root = File(path)
                }
                // A root that cannot be listed, such as one that is missing or unreadable, ends
                // the scan with an empty result.
                val listFiles = root.listFiles()
                    ?: return fileList
                val rootFiles: MutableList<File> = Arrays.asList(*listFiles)
                if (isTaskCancle) {
                    return fileList
                }
                toalProgress = listFiles.size
                // More than 100 top-level entries are split into groups of 100, and each group
                // gets its own pool thread. For example, 250 entries give three groups and three
                // threads.
                if (rootFiles.size > 100) {
                    val fixedGrouping = fixedGrouping(rootFiles, 100)
                        ?: return fileList
                    val runnables = mutableListOf<Runnable>()
                    for (i in fixedGrouping.indices) {
                        if (isTaskCancle) {
                            return fileList
                        }
                        // Each worker scans its own group of top-level entries
                        runnables.add(MediaListSearchPhotoRunnable(this, fixedGrouping, i))
                    }
                    val threadPoolExecutor: ExecutorService = Executors.newFixedThreadPool(
                        fixedGrouping.size
                    )
                    for (runnable in runnables) {
                        threadPoolExecutor.execute(runnable)
                    }
                    threadPoolExecutor.shutdown()
                    // Spins until every worker has finished, so fileList is complete before the
                    // method returns it to onPostExecute.
                    while (true) {
                        if (!threadPoolExecutor.isTerminated) {
                            continue
                        }
                        break
                    }
                } else {
                    // Small roots are scanned recursively on this thread with level -1, which
                    // never posts a progress update.
                    getAllFiles(root, fileList, -1)
                }
            } catch (e: Exception) {
                // Any exception ends the scan, and whatever fileList holds by then is still
                // delivered as the result.
                return fileList
            }
            return fileList
        }

        /**
         * Runs on the UI thread. It replaces the shared list with the task's list, fills the video
         * tab, and forces the dialog to 100 before dismissing it.
         */
        override fun onPostExecute(templateInfoBeans: MutableList<FileInfoBean>) {
            fileInfoToalBeans = templateInfoBeans
            setDefaultData()
            if (scanProgressDialog != null) {
                scanProgressDialog!!.setScanProgress(100)
                scanProgressDialog!!.dismiss()
            }
        }

    }

    /**
     * Splits source into consecutive chunks of n, using size/n + 1 chunks. For example, 250 files
     * with n = 100 give sizes 100, 100 and 50. An exact multiple such as 200 adds a trailing empty
     * chunk. Empty input or a non-positive n returns null.
     */
    fun fixedGrouping(source: List<File>, n: Int): List<List<File>>? {
        if (source.size == 0 || n <= 0) return null
        val result =
            ArrayList<List<File>>()

        val number: Int = source.size / n + 1

        for (i in 0 until number) {
            val subset: MutableList<File> =
                ArrayList()
            for (j in i * n until (i + 1) * n) {
                if (j < source.size) {
                    subset.add(source[j])
                }
            }
            result.add(subset)
        }
        return result
    }

    /**
     * Walks f depth-first and records every .mp4 or .mp3 file it finds. It checks isTaskCancle on
     * entry, so a cancelled scan unwinds one directory at a time.
     */
    fun getAllFiles(f: File, fileList: MutableList<FileInfoBean>, level: Int) {
        if (isTaskCancle) {
            return
        }
        if (!f.exists()) {
            return
        }
        // A top-level plain file handed out by a group is checked as itself.
        val files = if (f.isFile) arrayOf(f) else f.listFiles()
        if (null != files) {
            for (file in files) {
                // The suffix test is case-sensitive, and directories are recursed into whether or
                // not their own name matches.
                if (file.isFile && (file.getName().endsWith(".mp4") || file.getName().endsWith(
                        ".mp3"
                    ))
                ) {
                    var fileInfoBean = FileInfoBean()
                    fileInfoBean.fileName = file.getName()
                    fileInfoBean.filePath = file.getPath()
                    fileInfoBean.fileTime = file.lastModified()
                    fileInfoBean.fileSize = file.length()
                    // Results also go straight into fileInfoToalBeans so that a cancelled scan
                    // still has something to show in onCancelled. On normal completion
                    // onPostExecute replaces this list with fileList. Workers add one at a time.
                    synchronized(fileList) { fileList.add(fileInfoBean); fileInfoToalBeans.add(fileInfoBean) }
                }
                if (file.isDirectory) {
                    val dir = File(file.absolutePath)
                    getAllFiles(dir, fileList, -2)
                }
            }
            // Level -1 marks the single-thread root call, -2 every recursive subdirectory call,
            // and a group index of 0 or more a top-level entry scanned by a worker. Only the last
            // kind counts toward progress, plain files included.
            if (level != -1 && level != -2) {
                synchronized(this) { currentProgress++ }
            }
            // Recursive calls never post updates, so the UI thread gets one post per top-level
            // entry. In the single-thread path currentProgress stays 0, so no update is posted
            // and the dialog only jumps to 100 in onPostExecute.
            if (currentProgress != 0 && level != -2) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // The dialog may already be dismissed or not yet shown when the post runs,
                        // so the update is dropped unless it is showing.
                        if (scanProgressDialog != null && scanProgressDialog!!.dialog != null && scanProgressDialog!!.dialog!!.isShowing) {
                            // The ratio is top-level entries done over all top-level entries, e.g.
                            // 30 of 120 gives 25.
                            val percent = currentProgress.toDouble() / toalProgress * 100
                            scanProgressDialog!!.setScanProgress(percent.toInt())
                        }
                    }
                })
            }
        }
    }

    /**
     * The view model is supplied by Koin's getViewModel.
     */
    override fun initVM(): ScanFileViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.scanResult.observe(this, Observer {
            // A value of 1 is taken as a finished insert from the export button. It closes that
            // button's progress dialog and opens the exported list for the current type and media
            // type.
            if (it == 1) {
                dismissProgressDialog()
                var intent = Intent(this@MediaListActivity, ExprotMediaListActivity::class.java)
                intent.putExtra("type", path)
                intent.putExtra("mediaType", mediaAdapter!!.getMediaType())
                startActivity(intent)
            }
        })
    }
}
