/*
 * Boots the app in Robolectric against a local BackendStubServer and steps the paused main looper
 * one second at a time, printing what each screen shows. Each step sleeps, idles the looper, and
 * reports a newly shown dialog, optionally clicking its agree view. It then builds and sets up any
 * activity the front one started, because Robolectric only records start intents. At the end the
 * front activity is rendered to a PNG, with any showing dialog centred over it, and the server is
 * stopped whether or not the run fails.
 */
package com.gm.recovery.allphone

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.recovery.allphone.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.BackendStubServer
import java.io.File

/**
 * Starts the app in Robolectric the way Android does (not a test; run it with the README's start
 * command): the backend stand-in on this machine, MyApplication, the launcher activity, then the
 * main looper as time passes. Prints each activity that comes to the front with its text, and saves
 * the last screen as target/last-screen.png. -Dstart.agree=true taps "agree" in the consent dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStart {

    @Test
    fun start() {
        // The start.port property picks the port; the default 0 lets the system choose a free one.
        // The base URL is then passed on through the allphone.server system property.
        val server = BackendStubServer.start(Integer.getInteger("start.port", 0))
        server.setLogging(true)
        System.setProperty("allphone.server", server.baseUrl())
        try {
            // A fixed ANDROID_ID gives the app the same device id on every run.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
            // The user allows the storage permissions the splash asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            var front: Activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            var shownDialog: Dialog? = null
            show(front, null)
            // start.seconds sets how many one-second steps run, 8 by default.
            for (second in 1..Integer.getInteger("start.seconds", 8)) {
                // Sleeps 300 ms of real time so work on other threads can post its results before
                // the main looper is idled.
                waitForServer()
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
                val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                // The identity check keeps an open dialog from being printed and clicked again on
                // every step.
                if (dialog != null && dialog !== shownDialog) {
                    shownDialog = dialog
                    show(front, dialog)
                    if (java.lang.Boolean.getBoolean("start.agree")) {
                        dialog.findViewById<View>(R.id.tv_agree)?.performClick()
                    }
                }
                // nextStartedActivity removes the intent it returns, so each start is handled
                // once. A step with no new start, or an intent with no component, ends here.
                val next = shadowOf(front.application).nextStartedActivity ?: continue
                val cls = Class.forName(next.component?.className ?: continue).asSubclass(Activity::class.java)
                front = Robolectric.buildActivity(cls, next).setup().get()
                show(front, null)
            }
            // Runs whatever is still queued so the saved screen is in its settled state.
            ShadowLooper.idleMainLooper()
            save(front, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        } finally {
            server.stop()
        }
    }

    private fun waitForServer() = Thread.sleep(300)

    private fun show(activity: Activity, dialog: Dialog?) {
        println("== ${activity.javaClass.simpleName}" + (dialog?.let { " + ${it.javaClass.simpleName}" } ?: ""))
        val texts = ArrayList<String>()
        collect(dialog?.window?.decorView ?: activity.window.decorView, texts)
        texts.forEach { println("   $it") }
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun save(activity: Activity, dialog: Dialog?) {
        val root = activity.window.decorView
        // coerceAtLeast(1) is needed because createBitmap rejects a zero width or height, as
        // happens for a window that was never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let {
            // A black layer at alpha 120 of 255 dims the activity, then the dialog's window is
            // drawn centred on top of it.
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        // The path is relative, so the file lands under target in the run's working directory.
        val file = File("target/last-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }
}
