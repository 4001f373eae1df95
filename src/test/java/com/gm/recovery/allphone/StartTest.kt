/*
 * Robolectric tests of app start-up and data paths. BackendRule starts a fresh BackendStubServer
 * for each test, whose recorded calls and users show what the app sent. The start tests launch
 * SplashActivity with storage permissions granted, drive the consent dialog, then use waitUntil to
 * idle the main looper until the token, the user cache and MainActivity appear. Other tests call
 * the Koin-provided repository, the RetrofitClient service and ScanFileViewModel directly. Keys
 * such as agreement_status and token are set or cleared first, so each test starts from a known
 * state.
 */
package com.gm.recovery.allphone

import android.Manifest
import android.content.Intent
import android.view.View
import allphone.repository.SplashRepository
import androidx.lifecycle.ViewModelProvider
import app.cache.AppCache
import com.blankj.utilcode.util.SPUtils
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.bean.AdSceneConfigVO
import com.gm.recovery.allphone.bean.ChannelResponse
import com.gm.recovery.allphone.bean.UseDayRequest
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.dao.PhotoDaoBean
import com.gm.recovery.allphone.ui.MainActivity
import com.gm.recovery.allphone.ui.splash.AgreementDialog
import com.gm.recovery.allphone.ui.splash.SplashActivity
import com.gm.recovery.allphone.util.MmkvUtil
import com.gm.recovery.allphone.vm.FeedbackViewModel
import com.gm.recovery.allphone.vm.InstallAppViewModel
import com.gm.recovery.allphone.vm.MainViewModel
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.gm.recovery.allphone.vm.SplashViewModel
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Each test gets its own server on a free port, and Koin is stopped after the test.
     */
    @get:Rule
    val backend = BackendRule()

    private fun startSplash(): SplashActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
    }

    /**
     * nextStartedActivity removes each intent it reads, so every poll looks at the next recorded
     * start until MainActivity's turns up.
     */
    private fun waitForMain() = waitUntil {
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == MainActivity::class.java.name
    }

    @Test
    fun koinResolvesEveryViewModel() {
        val koin = KoinContextHandler.get()
        // Each class is fetched with no qualifier and no parameters, and a missing Koin definition
        // throws instead of returning null.
        listOf(SplashViewModel::class, FeedbackViewModel::class, MainViewModel::class,
            InstallAppViewModel::class, ScanFileViewModel::class).forEach { assertNotNull(koin.get<Any>(it, null, null)) }
    }

    @Test
    fun firstStartAsksConsentThenRegistersAndOpensMain() {
        // Clearing app_config and the token makes this a first start, with no consent given and no
        // user yet.
        SPUtils.getInstance("app_config").clear()
        SPUtils.getInstance().remove("token")
        startSplash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(SPUtils.getInstance("app_config").getBoolean("agreement_status"))
        waitUntil { SPUtils.getInstance().getString("token").isNotEmpty() }
        waitForMain()
        // single() fails unless exactly one user was registered on the server.
        val user = backend.server.users().single()
        assertEquals(user.token, SPUtils.getInstance().getString("token"))
        assertEquals(user.nickname, AppCache.instance().userInfo!!.nickname)
        // Both storage permissions were answered at once: the start still runs once.
        assertEquals(1, backend.server.calls().count { it.endsWith("start/log/add.json") })
        assertEquals(1, backend.server.calls().count { it.endsWith("touristsRegisterOrGetInfo.json") })

        // A later start asks nothing and gets the same user back from the same device.
        val second = startSplash()
        val latest: android.app.Dialog? = ShadowDialog.getLatestDialog()
        // This passes when no dialog is showing for the second splash: either the latest dialog
        // belongs to another activity, such as the first splash, or it is closed.
        assertTrue(latest == null || latest.ownerActivity !== second || !latest.isShowing)
        waitForMain()
        // A fresh registration on the second start would have left two users here.
        assertEquals(1, backend.server.users().size)
        assertEquals(user.id, AppCache.instance().userInfo!!.id)
    }

    @Test
    fun serverErrorCodeReachesCallerAsError() = runBlocking {
        // The next call to this path answers 500, and getToken must turn that into
        // ResultData.Error instead of throwing.
        backend.server.failNext("user/touristsRegisterOrGetInfo.json", 500, "down")
        val result = KoinContextHandler.get().get<SplashRepository>().getToken(mapOf("reqimei" to "dev-x"), UseDayRequest())
        assertTrue(result is ResultData.Error)
    }

    @Test
    fun commonHeadersAreTakenAtEachRequest() = runBlocking {
        val service = RetrofitClient(2).service
        for (channel in listOf("first", "second")) {
            SPUtils.getInstance().put("channel", channel)
            // Each answer's data.channel must equal the channel just stored, so a header value
            // fixed when the client was built would fail the second round.
            assertEquals(channel, service.getToken(emptyMap<String, Any?>()).data!!.channel)
        }
    }

    @Test
    fun channelAnswerWithNullDesktopSwitchIsTaken() {
        SPUtils.getInstance("app_config").put("agreement_status", false)
        val splash = startSplash()
        val answer = Gson().fromJson("{\"channelName\":\"official\",\"allDesktopAdSwitch\":null}", ChannelResponse::class.java)
        // The observer runs at once and must take the answer without throwing.
        ViewModelProvider(splash).get(SplashViewModel::class.java).channelData.value = answer
        // The observer stores channelName under the lock key, and the null allDesktopAdSwitch must
        // not stop it.
        assertEquals("official", MmkvUtil.getString("lock"))
    }

    @Test
    fun adSceneSwitchFollowsMakerThenOther() {
        SPUtils.getInstance("app_config").put("agreement_status", false)
        val splash = startSplash()
        fun apply(maker: String, onoff: String) {
            // ShadowBuild changes Build.MANUFACTURER, which updateAdSceneConfig matches against
            // the onoff entries.
            ShadowBuild.setManufacturer(maker)
            splash.updateAdSceneConfig(listOf(AdSceneConfigVO().apply { tab = "wifi"; this.onoff = onoff }))
        }
        // onoff holds MAKER,value pairs separated by |. The maker set here is listed only in upper
        // case, with 0, so matching ignores case and 0 is stored.
        apply("Xiaomi", "HUAWEI,1|XIAOMI,0|OTHER,1")
        assertEquals(0, MmkvUtil.getInt("wifiSwitch", -5))
        // This maker is not listed, so the OTHER entry's 1 is stored.
        apply("samsung", "HUAWEI,0|OTHER,1")
        assertEquals(1, MmkvUtil.getInt("wifiSwitch", -5))
        // A listed maker without its own entry gets -1, which leaves the stored switch as it was.
        apply("OPPO", "HUAWEI,0|OTHER,0")
        // -5 is only the default for getInt, so reading 1 shows the earlier value survived.
        assertEquals(1, MmkvUtil.getInt("wifiSwitch", -5))
    }

    @Test
    fun recordTablesStoreByTypeNewestFirstAndDelete() {
        val vm = KoinContextHandler.get().get<ScanFileViewModel>()
        fun photo(type: String, name: String) = PhotoDaoBean().apply { this.type = type; filePath = "/p/$name"; fileName = name }
        vm.insertPhotoList(listOf(photo("wx", "a"), photo("wx", "b"), photo("qq", "c")))
        // scanResult turns 1 when the insert is done. It is set back to 0 before the delete so
        // that the delete's own completion can be awaited.
        waitUntil { vm.scanResult.value == 1 }
        vm.queryPhoto("wx")
        waitUntil { vm.photoList.value?.size == 2 }
        // Only the two wx rows come back, newest insert first, so b precedes a.
        assertEquals(listOf("b", "a"), vm.photoList.value!!.map { p -> p.fileName })
        vm.scanResult.value = 0
        // Deletes the first row, b, which leaves only a.
        vm.deletePhotoList(listOf(vm.photoList.value!![0]))
        waitUntil { vm.scanResult.value == 1 }
        vm.queryPhoto("wx")
        waitUntil { vm.photoList.value?.size == 1 }
        assertEquals("a", vm.photoList.value!![0].fileName)
    }
}
