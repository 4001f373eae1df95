/*
 * Robolectric tests that drive the media scan screen, the exported-media list and the preview
 * player through their real views. Scan tests write small files into emulated external storage and
 * use scan, which waits for the activity's searchPhotoTask to finish. Export-list tests skip the
 * scan and seed the media table through the dao with insert. waitUntil runs queued main-looper
 * work between short sleeps, so results posted from background threads reach the views before each
 * check. rows forces a layout so that row views exist before the tests click them.
 */
package com.gm.recovery.allphone.ui.home

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.dao.AppDatabase
import com.gm.recovery.allphone.dao.MediaDaoBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MediaRecoveryTest {
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000. The Long literal keeps products such
     * as 400 * day (34,560,000,000) from overflowing Int.
     */
    private val day = 24 * 3600 * 1000L
    /**
     * A getter, so every use asks AppDatabase.getInstance() again rather than holding the instance
     * from when the test object was built.
     */
    private val dao get() = AppDatabase.getInstance().MediaDao()

    @After
    fun stopApp() = stopKoin()

    /**
     * Creates any missing parent directories, so nested names such as "sub/deep/b.mp4" work.
     * Writes 16 bytes per file and returns the paths in argument order, so callers can destructure
     * them positionally.
     */
    private fun write(dir: File, vararg names: String) =
        names.map { File(dir, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }.path }

    /**
     * Allows at most 100 rounds of about 50 ms, roughly 5 s, then fails. The looper is idled
     * before each check so that callbacks posted by worker threads have run.
     */
    private fun waitUntil(cond: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Measures and lays out the list at 1080 × 4000 px so the RecyclerView binds its holders.
     * findViewHolderForAdapterPosition gives null for any position that did not fit, and the !!
     * then fails.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The "path" extra names the directory to scan. setup() takes the activity through create,
     * start and resume before the wait begins.
     */
    private fun scan(path: String): MediaListActivity {
        val activity = Robolectric.buildActivity(MediaListActivity::class.java, Intent().putExtra("path", path)).setup().get()
        waitUntil { activity.searchPhotoTask!!.status == android.os.AsyncTask.Status.FINISHED }
        return activity
    }

    /**
     * Compares as a set, so these checks ignore the order of the list.
     */
    private fun shown(activity: MediaListActivity) = activity.mediaAdapter!!.data.map { it.filePath }.toSet()

    /**
     * "type" is the key the rows were stored under and "mediaType" picks the tab. The wait needs
     * at least one stored row, so this times out for a type with no rows.
     */
    private fun exportList(type: String, mediaType: String) = Robolectric.buildActivity(
        ExprotMediaListActivity::class.java, Intent().putExtra("type", type).putExtra("mediaType", mediaType)).setup().get()
        .also { a -> waitUntil { a.fileInfoToalBeans.isNotEmpty() } }

    /**
     * Each Triple is (name, size, time). filePath is built under /x/, so no real file backs these
     * rows. runBlocking finishes the insert before the activity is built.
     */
    private fun insert(type: String, vararg rows: Triple<String, Long, Long>) = runBlocking {
        dao.insertMedioFile(rows.map { (name, size, time) ->
            MediaDaoBean().apply { this.type = type; fileName = name; filePath = "/x/$name"; fileSize = size; fileTime = time }
        })
    }

    @Test
    fun scanListsOnlyTheAskedType() {
        val dir = File(Environment.getExternalStorageDirectory(), "scan")
        // Only the .mp4 files, including the nested one, count as video. "d.txt" and "e.mp4.bak"
        // match no tab. Destructuring keeps the first three paths.
        val (a, b, c) = write(dir, "a.mp4", "sub/deep/b.mp4", "c.mp3", "d.txt", "e.mp4.bak")
        val activity = scan(dir.path)
        assertEquals(setOf(a, b), shown(activity))
        // Switching to the audio tab replaces the list with the single .mp3 file.
        activity.findViewById<View>(R.id.tv_audio).performClick()
        assertEquals(setOf(c), shown(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_all_selector).visibility)
    }

    @Test
    fun scanOfTheWholeStorageSplitsLargeRootsAcrossThreads() {
        // 130 root folders make a large root. Files sit in d3, d70 and d129, so the first, middle
        // and last parts of any split must each be searched.
        val root = Environment.getExternalStorageDirectory()
        (0 until 130).forEach { File(root, "d$it").mkdirs() }
        // found holds the three videos at indices 0 to 2, then the audio file at index 3.
        val found = write(root, "d3/a.mp4", "d70/x/b.mp4", "d129/c.mp4") + write(root, "d5/d.mp3")
        // "all" asks for the whole external storage instead of one directory.
        val activity = scan("all")
        assertEquals(found.take(3).toSet(), shown(activity))
        activity.findViewById<View>(R.id.tv_audio).performClick()
        assertEquals(setOf(found[3]), shown(activity))
    }

    @Test
    fun largeRootScanFindsItsOwnFilesAndOpeningTheExportedListRestartsPaging() {
        val dir = File(Environment.getExternalStorageDirectory(), "big")
        (0 until 30).forEach { File(dir, "d$it").mkdirs() }
        val videos = write(dir, *Array(90) { "v$it.mp4" })
        val activity = scan(dir.path)
        // fileInfoToalBeans must hold all 90 paths, even though the adapter shows them a page at a
        // time.
        assertEquals(videos.toSet(), activity.fileInfoToalBeans.map { it.filePath }.toSet())
        val refresh = activity.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        // One load-more before tv_title_right is clicked. The click must bring the adapter back to
        // the first page of 40 rows.
        activity.onLoadMore(refresh)
        activity.findViewById<View>(R.id.tv_title_right).performClick()
        assertEquals(40, activity.mediaAdapter!!.data.size)
        // From the restarted first page, one load-more gives rows 0 to 79, in the order of
        // fileInfoSortBeans.
        activity.onLoadMore(refresh)
        assertEquals(activity.fileInfoSortBeans.subList(0, 80).map { it.filePath }, activity.mediaAdapter!!.data.map { it.filePath })
    }

    @Test
    fun exportLandsInMediaTableAndShowsInExportList() {
        val dir = File(Environment.getExternalStorageDirectory(), "export")
        // The mp3 is the third path written, so it is bound to audio.
        val (_, _, audio) = write(dir, "v1.mp4", "v2.mp4", "s.mp3")
        val activity = scan(dir.path)
        activity.findViewById<View>(R.id.tv_audio).performClick()
        // On the audio tab the only row is the mp3, so this selects just that file.
        rows(activity.findViewById(R.id.rv_photo_list))[0].findViewById<View>(R.id.mImgeSelected).performClick()
        activity.findViewById<View>(R.id.tv_file_export).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The next activity is started after background work, so the test waits for it instead of
        // reading it at once.
        waitUntil { app.peekNextStartedActivity() != null }
        val next = app.nextStartedActivity
        assertEquals(ExprotMediaListActivity::class.java.name, next.component!!.className)
        // Exported rows are stored with the scanned directory path as their type, and only the
        // selected audio file is among them.
        assertEquals(listOf(audio), runBlocking { dao.queryMediaAll(dir.path) }.map { it.filePath })
        val exported = Robolectric.buildActivity(ExprotMediaListActivity::class.java, next).setup().get()
        waitUntil { exported.mediaAdapter!!.data.isNotEmpty() }
        assertEquals(listOf(audio), exported.mediaAdapter!!.data.map { it.filePath })
        // The exported type holds no video, so the video tab is empty.
        exported.findViewById<View>(R.id.tv_video).performClick()
        assertTrue(exported.mediaAdapter!!.data.isEmpty())
    }

    @Test
    fun exportListFiltersByTimeAndSize() {
        val now = System.currentTimeMillis()
        // small and s.mp3 are 5,000 B, big is 2,000,000 B, mid is 100,000 B from 60 days back, and
        // oldbig is 3,000,000 B from 400 days back. The "video" mediaType leaves s.mp3 out.
        insert("filters", Triple("small.mp4", 5_000L, now), Triple("big.mp4", 2_000_000L, now),
            Triple("mid.mp4", 100_000L, now - 60 * day), Triple("oldbig.mp4", 3_000_000L, now - 400 * day), Triple("s.mp3", 5_000L, now))
        val activity = exportList("filters", "video")
        fun names() = activity.mediaAdapter!!.data.map { it.fileName }.toSet()
        assertEquals(setOf("small.mp4", "big.mp4", "mid.mp4", "oldbig.mp4"), names())
        activity.findViewById<View>(R.id.tv_size_mb).performClick()
        // The MB size bucket keeps only big and oldbig.
        assertEquals(setOf("big.mp4", "oldbig.mp4"), names())
        activity.findViewById<View>(R.id.tv_time_year).performClick()
        // Adding the year filter drops oldbig, which is 400 days old. Size and time choices
        // combine.
        assertEquals(setOf("big.mp4"), names())
        activity.findViewById<View>(R.id.tv_size_other).performClick()
        // The other size bucket with the year filter keeps mid: between the KB and MB files in
        // size, and 60 days old.
        assertEquals(setOf("mid.mp4"), names())
        activity.findViewById<View>(R.id.tv_time_month).performClick()
        // mid is 60 days old, so the month filter leaves nothing.
        assertTrue(names().isEmpty())
        activity.findViewById<View>(R.id.tv_size_kb).performClick()
        // With the month filter still on, the KB bucket keeps small, which is 5,000 B and from
        // today.
        assertEquals(setOf("small.mp4"), names())
    }

    @Test
    fun deleteRemovesOnlyTheChosenRowsAndKeepsTheFilter() {
        val now = System.currentTimeMillis()
        insert("delete", Triple("a.mp4", 2_000_000L, now), Triple("b.mp4", 3_000_000L, now), Triple("c.mp4", 5_000L, now))
        val activity = exportList("delete", "video")
        // The MB filter hides c.mp4 (5,000 B), so only a and b are listed.
        activity.findViewById<View>(R.id.tv_size_mb).performClick()
        activity.findViewById<View>(R.id.tv_title_right).performClick()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_export_media_list)
        // The name is read before the click, because the test cannot assume which of a and b sorts
        // first.
        val chosen = activity.mediaAdapter!!.data[0].fileName
        rows(rv)[0].findViewById<View>(R.id.mImgeSelected).performClick()
        activity.findViewById<View>(R.id.tv_bottom_delete).performClick()

        waitUntil { activity.mediaAdapter!!.data.size == 1 }
        val left = setOf("a.mp4", "b.mp4") - chosen
        assertEquals(left, activity.mediaAdapter!!.data.map { it.fileName }.toSet())
        // The table still holds the unselected MB file and the filtered-out c.mp4. Only the chosen
        // row was deleted.
        assertEquals(left + "c.mp4", runBlocking { dao.queryMediaAll("delete") }.map { it.fileName }.toSet())
    }

    @Test
    fun scanListItemOpensItsVideoInThePlayer() {
        val dir = File(Environment.getExternalStorageDirectory(), "play")
        val (video) = write(dir, "clip.mp4")
        val activity = scan(dir.path)
        // A long click on the row icon starts the player. The next started activity is read
        // straight afterwards.
        rows(activity.findViewById(R.id.rv_photo_list))[0].findViewById<View>(R.id.iv_icon).performLongClick()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(video, next.getStringExtra("filePath"))
        val player = Robolectric.buildActivity(MediaProViewActivity::class.java, next).setup().get()
        assertEquals("视频预览", player.findViewById<TextView>(R.id.tv_title).text)
        // The shadow VideoView records the path it was given.
        assertEquals(video, shadowOf(player.findViewById<VideoView>(R.id.videoView)).videoPath)
    }

    @Test
    fun exportedAudioPlaysWithItsSeekBarFollowingPlaybackAndPausesAndResumes() {
        val path = write(File(Environment.getExternalStorageDirectory(), "audio"), "song.mp3")[0]
        // Registers a 60,000 ms duration with zero preparation delay for this path, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // The stored row points at the real file, because the player opens filePath.
        runBlocking { dao.insertMedioFile(listOf(MediaDaoBean().apply { type = "audio"; fileName = "song.mp3"; filePath = path; fileSize = 16L })) }
        val list = exportList("audio", "audio")
        rows(list.findViewById(R.id.rv_export_media_list))[0].findViewById<View>(R.id.iv_icon).performClick()

        val controller = Robolectric.buildActivity(MediaProViewActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val player = controller.get()
        val seekBar = player.findViewById<SeekBar>(R.id.seekBar_audio)
        val elapsed = player.findViewById<TextView>(R.id.tv_start_time)
        assertEquals("song.mp3", player.findViewById<TextView>(R.id.tv_file_name).text)
        // A duration of 60,000 ms shows as 01:00.
        assertEquals("01:00", player.findViewById<TextView>(R.id.tv_end_time).text.toString())
        // Advancing the looper clock by 5 s moves the shadow player's position to about 5,000 ms.
        // The seek bar and the elapsed text must follow it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        waitUntil { seekBar.progress in 5_000..5_999 && elapsed.text.toString() == "00:05" }
        assertEquals(60_000, seekBar.max)

        player.findViewById<View>(R.id.iv_audio_play).performClick()
        assertFalse(player.mediaPlayer!!.isPlaying)
        val atPause = player.mediaPlayer!!.currentPosition
        // After the pause, both the looper clock and real time move on: 5 s, then 1.2 s. Any
        // update still running would change the progress from atPause.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        Thread.sleep(1200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(atPause, seekBar.progress)

        // A full lifecycle round trip must leave the player playing again.
        controller.pause().stop().restart().start().resume()
        assertTrue(player.mediaPlayer!!.isPlaying)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // 5 s before the pause plus 3 s now gives 8,000 to 8,999 ms. The time spent paused must
        // not count.
        waitUntil { seekBar.progress in 8_000..8_999 && elapsed.text.toString() == "00:08" }
        controller.pause().stop().destroy()
    }

    @Test
    fun exportListPagesTheFilteredListFromItsFirstPage() {
        // 100 rows of 5,000 B, all stored under one type.
        insert("paging", *(0 until 100).map { Triple("v$it.mp4", 5_000L, System.currentTimeMillis()) }.toTypedArray())
        val activity = exportList("paging", "video")
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertEquals(40, activity.mediaAdapter!!.data.size)
        // Pages of 40: the first load-more gives 80 and the second 100, because the last page
        // holds only 20.
        activity.onLoadMore(refresh); activity.onLoadMore(refresh)
        assertEquals(100, activity.mediaAdapter!!.data.size)
        activity.findViewById<View>(R.id.tv_size_kb).performClick() // every item is under 10 KB: the first 40 again
        assertEquals(40, activity.mediaAdapter!!.data.size)
        activity.onLoadMore(refresh)
        // After the filter reset, paging starts again at page one, so one load-more gives 80
        // again.
        assertEquals(80, activity.mediaAdapter!!.data.size)
    }

    @Test
    fun audioPlayerKeepsOneSeekBarTimerAndStopsItWhenClosed() {
        val path = write(File(Environment.getExternalStorageDirectory(), "timer"), "t.mp3")[0]
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Counts live threads whose names start with "Timer-", the default name java.util.Timer
        // gives its thread.
        fun timers() = Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("Timer-") }
        val before = timers()
        val controller = Robolectric.buildActivity(MediaProViewActivity::class.java,
            Intent().putExtra("type", "audio").putExtra("filePath", path).putExtra("fileName", "t.mp3")).setup()
        val play = controller.get().findViewById<View>(R.id.iv_audio_play)
        play.performClick() // pause
        Thread.sleep(2100) // RxUtils takes one click in two seconds
        play.performClick() // play again
        assertTrue(controller.get().mediaPlayer!!.isPlaying)
        // After a pause and a resume there must be exactly one more timer thread than at the
        // start. Destroying the activity must bring the count back to the baseline.
        waitUntil { timers() == before + 1 }
        controller.pause().stop().destroy()
        waitUntil { timers() == before }
    }
}
