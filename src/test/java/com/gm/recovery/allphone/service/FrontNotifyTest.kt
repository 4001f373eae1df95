/*
 * Checks that application startup alone registers a notification channel with id "Notifa" at
 * IMPORTANCE_LOW. The test only reads the channel back, so nothing in the test itself creates it.
 */
package com.gm.recovery.allphone.service

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FrontNotifyTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    @Test
    fun appStartCreatesNotifaChannel() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("Notifa").importance)
    }
}
