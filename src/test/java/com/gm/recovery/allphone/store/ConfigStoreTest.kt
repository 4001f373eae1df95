/*
 * Tests ConfigStore's two storage paths. Preference values must come back unchanged through
 * savePrefValue and readPrefValue, while the raw string stored under the key differs from the
 * input. File values are saved only after external storage is reported as mounted. Two keys are
 * written to the same file name and both are read back, which checks that saving the second key
 * keeps the first.
 */
package com.gm.recovery.allphone.store

import android.os.Environment
import com.alipay.apmobilesecuritysdk.store.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigStoreTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    @Test
    fun savedValuesComeBackAndAreStoredEncrypted() {
        val app = RuntimeEnvironment.getApplication()
        ConfigStore.savePrefValue(app, "cfg", "token", "abc")
        assertEquals("abc", ConfigStore.readPrefValue(app, "cfg", "token"))
        assertNotEquals("abc", app.getSharedPreferences("cfg", 0).getString("token", null))

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ConfigStore.saveFileValue("cfg", "a", "1")
        ConfigStore.saveFileValue("cfg", "b", "2")
        assertEquals("1", ConfigStore.readFileValue("cfg", "a"))
        assertEquals("2", ConfigStore.readFileValue("cfg", "b"))
    }
}
