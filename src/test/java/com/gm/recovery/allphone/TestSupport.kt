package com.gm.recovery.allphone

import android.provider.Settings
import com.blankj.utilcode.util.Utils
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubserver.BackendStubServer
import java.util.concurrent.TimeUnit

/**
 * Runs the main looper (and lets background work finish) until the condition holds, at most ~10 s.
 */
fun waitUntil(condition: () -> Boolean) {
    // 200 passes, each giving 100 ms of looper time plus 20 ms of real sleep for background
    // threads.
    repeat(200) {
        if (condition()) return
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
    // One last check after the final pass; a miss throws IllegalStateException with this message.
    check(condition()) { "condition not reached" }
}

/**
 * The backend stand-in on a free local port, with the app pointed at it; MyApplication starts Koin
 * for every test, so Koin is stopped after each one.
 */
class BackendRule : ExternalResource() {
    lateinit var server: BackendStubServer

    override fun before() {
        // The device's own id, which the app sends as reqimei.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        // On a device utilcode's own provider starts it on the main thread; here nothing does, and
        // its first use on an OkHttp thread (request headers) fails for want of a Looper.
        Utils.getApp()
        // Port 0 gives each test a free port, so runs never collide on a fixed one.
        server = BackendStubServer.start(0)
        System.setProperty("allphone.server", server.baseUrl())
    }

    override fun after() {
        // Cleared so that a later test without this rule does not reach a server that has stopped.
        System.clearProperty("allphone.server")
        server.stop()
        // Starting Koin again while it is still running throws, so the next test's MyApplication
        // needs it stopped.
        stopKoin()
    }
}
