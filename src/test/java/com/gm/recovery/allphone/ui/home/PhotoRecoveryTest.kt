/*
 * Drives photo recovery end to end under Robolectric: it writes real files into the emulated
 * external storage, opens the scan, export-list and preview screens, and checks what they produce.
 * It checks the adapters' lists, rows in the database's photo table, started intents, toasts,
 * broadcasts and copied files. Each test creates files with file() and opens a screen with start()
 * or scan(). It then pumps the main looper with waitUntil until background work has reported back,
 * and reads results through shown(), item() and rows(). Koin is stopped after every test so that
 * the application can start it again in the next one.
 */
package com.gm.recovery.allphone.ui.home

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.FileInfoBean
import com.gm.recovery.allphone.dao.AppDatabase
import com.gm.recovery.allphone.dao.PhotoDaoBean
import com.gm.recovery.allphone.util.ShareFile
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Photo recovery through its screens, on image files written into the device's external storage. */
@RunWith(RobolectricTestRunner::class)
class PhotoRecoveryTest {
    /**
     * The Robolectric application, used to build intents and, through its shadow, to pop started
     * activities and read sent broadcasts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds (86,400,000). For example, 400 * day backdates big.png by more than
     * a year.
     */
    private val day = 24 * 3600 * 1000L

    @After
    fun stopApp() {
        stopKoin() // MyApplication starts it again for the next test
    }

    /**
     * Creates the file at [path] under external storage with [size] bytes (each byte is its index
     * truncated to a byte) and returns it. Its modification time is set [age] milliseconds before
     * now, so age 0 means now.
     */
    private fun file(path: String, size: Int, age: Long = 0) =
        File(Environment.getExternalStorageDirectory(), path).apply {
            // The parent directories are made first, so nested paths such as scan/sub/nested.webp
            // can be written.
            parentFile!!.mkdirs(); writeBytes(ByteArray(size) { it.toByte() })
            setLastModified(System.currentTimeMillis() - age)
        }

    /**
     * Polls up to 200 times, draining the main looper before each check and sleeping 25 ms after a
     * miss, so it gives up after about 5 s of sleeping. Results that background work posts to the
     * main looper are delivered only by that idle().
     */
    private fun waitUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its start-up work has been posted.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** PhotoListActivity on [dir], as HomeFragment starts it, once its scan has finished. */
    private fun scan(dir: String): PhotoListActivity {
        // The absolute directory path goes in the "path" extra; the export code later uses the
        // same string as the row type.
        val path = File(Environment.getExternalStorageDirectory(), dir).path
        val a = start(PhotoListActivity::class.java, Intent(app, PhotoListActivity::class.java).putExtra("path", path))
        // A null task counts as not finished, so the wait continues until the scan task exists and
        // has completed.
        waitUntil("the scan") { a.searchPhotoTask?.status == AsyncTask.Status.FINISHED }
        return a
    }

    /**
     * Compared as a set, so the order of the scan and any duplicates are ignored.
     */
    private fun names(beans: List<FileInfoBean>) = beans.map { it.fileName }.toSet()

    @Suppress("UNCHECKED_CAST")
    private fun shown(a: Activity, list: Int) =
        (a.findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<FileInfoBean, *>).data

    /** The item view at [pos] of the list [list], laid out. */
    private fun item(a: Activity, list: Int, pos: Int): View {
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind holders for the
        // visible positions; an unbound position, or -1 from indexOfFirst, fails at the !!.
        val rv = a.findViewById<RecyclerView>(list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Reads the photo table directly with SQL, bypassing the DAO, and returns the names for one
     * type sorted by fileName; use closes the cursor.
     */
    private fun rows(type: String): List<String> =
        AppDatabase.getInstance().openHelper.readableDatabase.query("SELECT fileName FROM photo WHERE type = ? ORDER BY fileName", arrayOf(type)).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    @Test
    fun scanFindsTheImagesAndTheTimeAndSizeFiltersNarrowThem() {
        file("scan/small.jpg", 1024)
        file("scan/big.png", 1_200_000, age = 400 * day)
        file("scan/mid.gif", 20_000)
        file("scan/sub/nested.webp", 20_000)
        // Not an image, so the scan must skip it.
        file("scan/notes.txt", 1024)
        val a = scan("scan")
        // nested.webp shows that the scan descends into subdirectories.
        assertEquals(setOf("small.jpg", "big.png", "mid.gif", "nested.webp"), names(a.fileInfoToalBeans))
        assertEquals(4, shown(a, R.id.rv_photo_list).size)

        // The year filter drops big.png, which is 400 days old.
        click(a, R.id.tv_time_year)
        assertEquals(setOf("small.jpg", "mid.gif", "nested.webp"), names(shown(a, R.id.rv_photo_list)))
        // With the year filter still on, only the 1024-byte file remains; the 20,000-byte files
        // drop out.
        click(a, R.id.tv_size_kb)
        assertEquals(setOf("small.jpg"), names(shown(a, R.id.rv_photo_list)))
        // The only larger file was big.png, which the year filter already removed, so nothing is
        // shown.
        click(a, R.id.tv_size_mb)
        assertEquals(0, shown(a, R.id.rv_photo_list).size)

        // Select-all while the filter matches nothing selects nothing, and so nothing is exported.
        click(a, R.id.ly_all_selector)
        assertEquals("已选0张", a.findViewById<TextView>(R.id.tv_selector_number).text.toString())
        click(a, R.id.tv_file_export)
        // A condition that is always true just drains the looper once, so that any export work
        // posted by the click runs before the table is read.
        waitUntil("nothing") { true }
        assertEquals(emptyList<String>(), rows(a.path))
    }

    @Test
    fun threadedScanOfMoreThan100EntriesFindsRootFilesAndPagesBy40() {
        // The root directory holds 50 files, 50 subdirectories and notes.txt, 101 entries in all.
        for (i in 0 until 50) file("many/r$i.jpg", 100)
        for (i in 0 until 50) file("many/d$i/p$i.png", 100)
        file("many/notes.txt", 100)
        val a = scan("many")
        assertEquals(100, a.fileInfoToalBeans.size)
        assertTrue(names(a.fileInfoToalBeans).containsAll(listOf("r0.jpg", "r49.jpg", "p0.png", "p49.png")))
        // Once the scan finishes, the progress counter has reached its total.
        assertEquals(a.toalProgress, a.currentProgress)

        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The list pages by 40: the first page shows 40, and one load-more shows 80.
        assertEquals(40, shown(a, R.id.rv_photo_list).size)
        a.onLoadMore(refresh)
        assertEquals(80, shown(a, R.id.rv_photo_list).size)
        click(a, R.id.tv_time_all) // back to the first page
        assertEquals(40, shown(a, R.id.rv_photo_list).size)
        a.onLoadMore(refresh)
        // After the filter reset and one load-more, the shown items are exactly the first 80
        // scanned, in order, with nothing repeated from the earlier paging.
        assertEquals(a.fileInfoToalBeans.subList(0, 80).map { it.filePath }, shown(a, R.id.rv_photo_list).map { it.filePath })
    }

    @Test
    fun exportStoresTheSelectionAndTheExportListShowsIt() {
        file("exp/a.jpg", 1000)
        file("exp/b.jpg", 2000)
        val a = scan("exp")
        // The item is looked up by name because the test does not rely on the scan's order.
        val pos = shown(a, R.id.rv_photo_list).indexOfFirst { it.fileName == "b.jpg" }
        item(a, R.id.rv_photo_list, pos).findViewById<View>(R.id.mImgeSelected).performClick()
        click(a, R.id.tv_file_export)

        var next: Intent? = null
        // nextStartedActivity pops the intent from the queue, so it is captured here for the later
        // asserts.
        waitUntil("the export") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(ExportPhotoListActivity::class.java.name, next!!.component!!.className)
        assertEquals(a.path, next!!.getStringExtra("type"))
        // Only the selected b.jpg is stored, under the scan path as its type.
        assertEquals(listOf("b.jpg"), rows(a.path))

        val list = start(ExportPhotoListActivity::class.java, next!!)
        waitUntil("the exported list") { shown(list, R.id.rv_export_list).isNotEmpty() }
        assertEquals(setOf("b.jpg"), names(shown(list, R.id.rv_export_list)))
    }

    @Test
    fun exportListCopiesTheSelectedIntoCameraAndDeletesOnlyTheChosenRows() {
        // An arbitrary type string that keys these rows in the table and in the screen's intent.
        val type = "copy-test"
        val files = listOf(file("saved/x.jpg", 3000), file("saved/y.jpg", 4000))
        // The rows are inserted before the screen is started, so its query finds them.
        runBlocking {
            AppDatabase.getInstance().photoDao().insertAllPhoto(files.map { f ->
                PhotoDaoBean().apply { this.type = type; filePath = f.path; fileName = f.name; fileSize = f.length(); fileTime = f.lastModified() }
            })
        }
        val a = start(ExportPhotoListActivity::class.java, Intent(app, ExportPhotoListActivity::class.java).putExtra("type", type))
        waitUntil("the exported list") { shown(a, R.id.rv_export_list).size == 2 }
        // Selects a row by name by clicking that row's check view.
        fun select(name: String) = item(a, R.id.rv_export_list, shown(a, R.id.rv_export_list).indexOfFirst { it.fileName == name })
            .findViewById<View>(R.id.iv_export_image_checked).performClick()

        select("x.jpg")
        click(a, R.id.tv_export_photo)
        // Advances the main looper's clock by 3 s, so delayed posts from the export run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil("the export") { ShadowToast.getTextOfLatestToast() == "导出相册成功" }
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        // Only the selected x.jpg is copied into DCIM/Camera, with the same bytes as its source.
        assertEquals(listOf("x.jpg"), camera.list()!!.toList())
        assertTrue(files[0].readBytes().contentEquals(File(camera, "x.jpg").readBytes()))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE })

        click(a, R.id.tv_title_right) // delete mode
        select("y.jpg")
        click(a, R.id.tv_bottom_delete)
        // Only the y.jpg row is deleted: x.jpg remains both in the list and in the table.
        waitUntil("the delete") { shown(a, R.id.rv_export_list).size == 1 }
        assertEquals(setOf("x.jpg"), names(shown(a, R.id.rv_export_list)))
        assertEquals(listOf("x.jpg"), rows(type))

        // The exported item's preview gets that item, with export hidden.
        item(a, R.id.rv_export_list, 0).findViewById<View>(R.id.iv_export_image_image).performLongClick()
        // Long-pressing the image opens the preview with the item's path in "filePath".
        val preview = shadowOf(app).nextStartedActivity
        assertEquals(files[0].path, preview.getStringExtra("filePath"))
        val p = start(PhotoPreViewActivity::class.java, preview)
        assertEquals(View.GONE, p.findViewById<View>(R.id.tv_file_export).visibility)
    }

    @Test
    fun exportListCopiesOffTheMainThreadAndAsksAScanOfEachCopy() {
        val type = "pipe-test"
        val pipe = File(Environment.getExternalStorageDirectory(), "saved/p.jpg").apply { parentFile!!.mkdirs() }
        // mkfifo creates a named pipe. Opening it for reading blocks until a writer opens it, so
        // the copy of p.jpg stalls until the test releases it.
        assertEquals(0, ProcessBuilder("mkfifo", pipe.path).start().waitFor())
        // The list, and so the copy, goes newest row first: the pipe, inserted last, is copied first,
        // so the first open in CopySdcardFile is the pipe's.
        val files = listOf(file("saved/y.jpg", 4000), File(pipe.parentFile, "gone.jpg"), pipe)
        runBlocking {
            AppDatabase.getInstance().photoDao().insertAllPhoto(files.map { f ->
                PhotoDaoBean().apply { this.type = type; filePath = f.path; fileName = f.name; fileSize = 10; fileTime = f.lastModified() }
            })
        }
        val a = start(ExportPhotoListActivity::class.java, Intent(app, ExportPhotoListActivity::class.java).putExtra("type", type))
        waitUntil("the exported list") { shown(a, R.id.rv_export_list).size == 3 }
        click(a, R.id.ly_all_selector)
        // p.jpg can be read only once this writer opens it, which it does when told or after 5 s.
        val go = CountDownLatch(1)
        // Opening the pipe for writing also blocks until a reader opens it, so join returns only
        // after a reader has taken the 3000 bytes.
        val writer = Thread { go.await(5, TimeUnit.SECONDS); pipe.writeBytes(ByteArray(3000) { 7 }) }.apply { start() }
        click(a, R.id.tv_export_photo)
        // If the copy ran on the main thread, the click would return only after the writer's 5 s
        // timeout fed the pipe, and p.jpg would already exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        assertFalse("the copy held the main thread", File(camera, "p.jpg").exists())
        fun dialogShown() = a.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
        assertTrue(dialogShown()) // until the copy is done
        // Waits until a thread is inside CopySdcardFile and blocked in the native open0, which
        // means the copy is held at the pipe; only then is the writer released.
        waitUntil("the copy to open the pipe") {
            Thread.getAllStackTraces().values.any { st -> st.any { it.methodName == "CopySdcardFile" } && st.any { it.methodName == "open0" } }
        }
        go.countDown(); writer.join()

        waitUntil("the export") { ShadowToast.getTextOfLatestToast() == "1张图片导出失败" } // gone.jpg is not there
        assertFalse(dialogShown())
        assertTrue(File(camera, "p.jpg").exists()) // the list's thumbnail loader may read the pipe too
        // y.jpg is copied at its full 4000 bytes, not the 10 recorded in its row.
        assertEquals(4000L, File(camera, "y.jpg").length())
        val scans = shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        // A scan is requested for each target path, including gone.jpg whose copy failed;
        // comparing sets ignores order and repeats.
        assertEquals(listOf("p.jpg", "y.jpg", "gone.jpg").map { File(camera, it).path }.toSet(), scans.map { it.data!!.path }.toSet())
    }

    @Test
    fun previewOfAListedPhotoShowsItExportsItAndSharesIt() {
        val png = File(Environment.getExternalStorageDirectory(), "prev/pic.png").apply { parentFile!!.mkdirs() }
        // A real 30×20 PNG, so the preview can decode its dimensions.
        ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png)
        val a = scan("prev")
        item(a, R.id.rv_photo_list, 0).findViewById<View>(R.id.mIvIcon).performLongClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PhotoPreViewActivity::class.java.name, intent.component!!.className)
        assertEquals("pic.png", intent.getStringExtra("fileName"))

        val p = start(PhotoPreViewActivity::class.java, intent)
        val desc = p.findViewById<TextView>(R.id.tv_file_desc).text.toString()
        // The description holds width then height in the form "30* 20".
        assertTrue(desc, desc.contains("30* 20"))

        click(p, R.id.tv_file_export)
        var next: Intent? = null
        waitUntil("the export") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(ExportPhotoListActivity::class.java.name, next!!.component!!.className)
        // Exporting from the preview stores the row under the scan path and opens the export list.
        assertEquals(listOf("pic.png"), rows(a.path))

        p.findViewById<View>(R.id.iv_photo_img).performLongClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Long-pressing the image starts a chooser around a send intent whose stream URI belongs
        // to the app's FileProvider authority.
        assertEquals("com.gm.recovery.allphone.fileprovider", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
        // Shared from the application's context, as a service would.
        assertTrue(ShareFile.openFileByApp(app, png))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
    }
}
