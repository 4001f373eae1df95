/*
 * Robolectric tests of the document scan screen FileListActivity and the export list screen
 * ExportFileListActivity, both backed by the FileDao of AppDatabase. Scan tests write files under
 * the emulated external storage directory and start FileListActivity with that folder as its
 * "path" extra. The select-all bar turning visible is taken as the end of the scan. Export-list
 * tests put FileDaoBean rows into the DAO under a "type" key and open ExportFileListActivity with
 * it. waitUntil idles the main looper and sleeps between checks, so results that arrive later can
 * land. Tabs and filters are driven by clicks, and paging by calling onLoadMore directly.
 */
package com.gm.recovery.allphone.ui.home

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.dao.AppDatabase
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.FileAdapter
import com.gm.recovery.allphone.dao.FileDaoBean
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileRecoveryTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * A getter, so each use asks AppDatabase for its instance again.
     */
    private val dao get() = AppDatabase.getInstance().FileDao()

    private fun waitUntil(what: String, cond: () -> Boolean) {
        // Up to 300 rounds of idle, check and 20 ms sleep, about six seconds in all, before
        // failing with the description. return leaves waitUntil itself, because repeat is inline.
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(20) }
        fail("timed out waiting for $what")
    }

    /**
     * mkdirs leaves an existing folder as it is, so calling this twice with the same name is
     * harmless.
     */
    private fun folder(name: String) = File(Environment.getExternalStorageDirectory(), name).apply { mkdirs() }

    /**
     * Creates any folders inside name, so "sub/deep/h.docx" becomes a nested file. Writes a file
     * of zero bytes of the given length and sets its modification time.
     */
    private fun write(dir: File, name: String, bytes: Int = 10, time: Long = System.currentTimeMillis()) =
        File(dir, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)); setLastModified(time) }

    /**
     * Names are sorted, so comparisons do not depend on the adapter's own order.
     */
    private fun shown(activity: android.app.Activity, list: Int) =
        (activity.findViewById<RecyclerView>(list)!!.adapter as FileAdapter).data.map { it.fileName!! }.sorted()

    /**
     * Selects tab i of tl_selector without idling; callers idle or click afterwards.
     */
    private fun tab(activity: android.app.Activity, i: Int) = activity.findViewById<TabLayout>(R.id.tl_selector)!!.getTabAt(i)!!.select()

    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick(); shadowOf(Looper.getMainLooper()).idle()
    }

    private fun scan(dir: File): FileListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FileListActivity::class.java).putExtra("path", dir.path)
        val activity = Robolectric.buildActivity(FileListActivity::class.java, intent).setup().get()
        waitUntil("the scan") { activity.findViewById<View>(R.id.ly_all_selector)!!.visibility == View.VISIBLE }
        // Starts the scan of dir and returns once the select-all bar is VISIBLE.
        return activity
    }

    /**
     * Selects the four tabs in turn, idling after each, and compares each tab's names with its
     * expected list. The failure message names the tab index.
     */
    private fun assertTabs(activity: FileListActivity, word: List<String>, excel: List<String>, ppt: List<String>, other: List<String>) {
        listOf(word, excel, ppt, other).forEachIndexed { i, names ->
            tab(activity, i); shadowOf(Looper.getMainLooper()).idle()
            assertEquals("tab $i", names.sorted(), shown(activity, R.id.rv_photo_list))
        }
    }

    @Test
    fun scanSortsDocumentsIntoTabsAndExportShowsInExportList() {
        val dir = folder("docs")
        // The files cover each tab's types, plus a .jpg that no tab lists and a .docx two folders
        // down, so the scan must go into subfolders.
        listOf("a.docx", "b.doc", "c.xlsx", "d.ppt", "e.txt", "f.pdf", "g.jpg", "sub/deep/h.docx").forEach { write(dir, it) }
        val activity = scan(dir)
        // The word tab is shown first, before any tab is clicked.
        assertEquals(listOf("a.docx", "b.doc", "h.docx"), shown(activity, R.id.rv_photo_list))
        assertTabs(activity, listOf("a.docx", "b.doc", "h.docx"), listOf("c.xlsx"), listOf("d.ppt"), listOf("e.txt", "f.pdf"))

        // Other tab: pick one file, then export it.
        val rv = activity.findViewById<RecyclerView>(R.id.rv_photo_list)!!
        // Measuring and laying out the list by hand, with bounds big enough for all rows, gives
        // findViewHolderForAdapterPosition a holder for row 1. assertTabs left the other tab
        // selected, and the database rows below confirm that row 1 is f.pdf.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mImgeSelected).performClick()
        assertEquals("已选1个", activity.findViewById<TextView>(R.id.tv_selector_number)!!.text.toString())
        click(activity, R.id.tv_file_export)
        // The export ends by starting ExportFileListActivity, so a pending start marks it as
        // finished.
        waitUntil("the export") { shadowOf(activity).peekNextStartedActivity() != null }
        // Exported rows are stored under the scanned folder's path as their type key, with the
        // file's full path.
        val rows = runBlocking { dao.queryFileAll(dir.path) }
        assertEquals(listOf("f.pdf"), rows.map { it.fileName })
        assertEquals(File(dir, "f.pdf").path, rows[0].filePath)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ExportFileListActivity::class.java.name, next.component!!.className)
        // The started intent is reused to open the export list, which must show the one exported
        // row.
        val export = Robolectric.buildActivity(ExportFileListActivity::class.java, next).setup().get()
        waitUntil("the export list") { shown(export, R.id.rv_export_file_list) == listOf("f.pdf") }
    }

    @Test
    fun threadedScanOfManyEntriesFindsRootAndNestedFiles() {
        val dir = folder("many")
        // 97 empty folders plus four root files give 101 entries at the top level. n.doc sits two
        // levels down inside d5.
        repeat(97) { File(dir, "d$it").mkdirs() }
        listOf("a.docx", "b.xlsx", "c.ppt", "e.pdf", "d5/x/n.doc").forEach { write(dir, it) }
        val activity = scan(dir)
        assertTabs(activity, listOf("a.docx", "n.doc"), listOf("b.xlsx"), listOf("c.ppt"), listOf("e.pdf"))
    }

    @Test
    fun openingTheExportedListRestartsPagingAtTheFirstPage() {
        val dir = folder("pages")
        // All 100 .doc files fall into the word tab, more than one page holds.
        repeat(100) { write(dir, "f$it.doc") }
        val activity = scan(dir)
        val refresh = activity.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout)!!
        // One load-more moves paging past the first page before the title-right tap.
        activity.onLoadMore(refresh)
        click(activity, R.id.tv_title_right)
        // After the tap the adapter holds a single page of 40. The next load-more must add the
        // second page, so the list equals the first 80 sorted entries rather than skipping ahead.
        assertEquals(40, activity.fileAdapter!!.data.size)
        activity.onLoadMore(refresh)
        assertEquals(activity.fileInfoSortBeans.subList(0, 80).map { it.filePath }, activity.fileAdapter!!.data.map { it.filePath })
    }

    @Test
    fun exportListFiltersByTimeAndSizeAndDeletesOnlyChosenRows() {
        val type = "/exported"
        // One day in milliseconds, 24 × 3,600,000.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        fun row(name: String, size: Long, time: Long) = FileDaoBean().apply { this.type = type; fileName = name; filePath = "/x/$name"; fileSize = size; fileTime = time }
        runBlocking {
            // Four rows shaped for the filters: old.doc is 800 days old, big.ppt is 2 days old at
            // 3,000,000 bytes, mid.pdf is 50,000 bytes and small.txt is 500 bytes.
            dao.insertAllFile(listOf(row("old.doc", 500, now - 800 * day), row("small.txt", 500, now), row("mid.pdf", 50_000, now), row("big.ppt", 3_000_000, now - 2 * day)))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ExportFileListActivity::class.java).putExtra("type", type)
        val activity = Robolectric.buildActivity(ExportFileListActivity::class.java, intent).setup().get()
        waitUntil("the list") { shown(activity, R.id.rv_export_file_list).size == 4 }

        tab(activity, 1); click(activity, R.id.tv_time_year)
        // The year filter drops only old.doc.
        assertEquals(listOf("big.ppt", "mid.pdf", "small.txt"), shown(activity, R.id.rv_export_file_list))
        tab(activity, 2); click(activity, R.id.tv_size_kb)
        // The KB size filter applies on top of the year filter and leaves small.txt alone out of
        // the three.
        assertEquals(listOf("small.txt"), shown(activity, R.id.rv_export_file_list))
        click(activity, R.id.tv_size_all)
        // size_all clears only the size filter, so the year filter still hides old.doc.
        assertEquals(listOf("big.ppt", "mid.pdf", "small.txt"), shown(activity, R.id.rv_export_file_list))

        // Edit mode, pick mid.pdf in the time-filtered list and delete it.
        click(activity, R.id.tv_title_right)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_export_file_list)!!
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // The position is looked up in the adapter's own order, because shown returns sorted
        // names.
        val pos = (rv.adapter as FileAdapter).data.indexOfFirst { it.fileName == "mid.pdf" }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.mImgeSelected).performClick()
        click(activity, R.id.tv_bottom_delete)
        waitUntil("the delete") { shown(activity, R.id.rv_export_file_list) == listOf("big.ppt", "small.txt") }
        // Only the chosen row leaves the database; old.doc, hidden by the filter, stays.
        assertEquals(listOf("big.ppt", "old.doc", "small.txt"), runBlocking { dao.queryFileAll(type) }.map { it.fileName!! }.sorted())
        // No DialogFragment is still showing once the delete is done.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment && it.dialog?.isShowing == true })
    }

    @Test
    fun deleteThatRemovesNothingStillClosesTheProgressDialog() {
        val type = "/gone"
        runBlocking { dao.insertAllFile(listOf(FileDaoBean().apply { this.type = type; fileName = "a.doc"; filePath = "/x/a.doc" })) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ExportFileListActivity::class.java).putExtra("type", type)
        val activity = Robolectric.buildActivity(ExportFileListActivity::class.java, intent).setup().get()
        waitUntil("the list") { shown(activity, R.id.rv_export_file_list).size == 1 }
        // The rows are removed directly through the DAO, so the delete that follows finds nothing
        // left to remove.
        runBlocking { dao.deleteFileList(dao.queryFileAll(type)) }
        click(activity, R.id.tv_title_right)
        // Selects every shown row in edit mode, through the select-all control.
        click(activity, R.id.ly_all_selector)
        click(activity, R.id.tv_bottom_delete)
        waitUntil("the dialog to close") {
            activity.supportFragmentManager.fragments.none { it is DialogFragment && it.dialog?.isShowing == true }
        }
        // The list is not reloaded, so a.doc stays shown even though its row is gone.
        assertEquals(listOf("a.doc"), shown(activity, R.id.rv_export_file_list))
    }

    @Test
    fun exportListPagesTheFilteredListFromItsFirstPage() {
        val type = "/paging"
        // 100 rows of 500 bytes, all stamped with the current time, so the year filter keeps every
        // one.
        runBlocking { dao.insertAllFile((0 until 100).map { FileDaoBean().apply { this.type = type; fileName = "f$it.txt"; filePath = "/x/f$it.txt"; fileSize = 500; fileTime = System.currentTimeMillis() } }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ExportFileListActivity::class.java).putExtra("type", type)
        val activity = Robolectric.buildActivity(ExportFileListActivity::class.java, intent).setup().get()
        // A page is 40 rows, so two load-mores give 40 + 40 + 20 = 100.
        waitUntil("the list") { shown(activity, R.id.rv_export_file_list).size == 40 }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        activity.onLoadMore(refresh); activity.onLoadMore(refresh)
        assertEquals(100, shown(activity, R.id.rv_export_file_list).size)
        click(activity, R.id.tv_time_year) // every file is this year's: the first 40 again
        assertEquals(40, shown(activity, R.id.rv_export_file_list).size)
        activity.onLoadMore(refresh)
        // One load-more after the filter gives 80, so the filter reset paging to its first page
        // instead of continuing past the end.
        assertEquals(80, shown(activity, R.id.rv_export_file_list).size)
    }
}
