/*
 * Runs the personal screen: it shows the user's nickname, hides the VIP row when
 * DeviceHelper.hasVipAccess(3) holds, stores a push switch and sends taps to the member center,
 * the agreement web pages, FAQ, about and settings screens. initView registers with EventBus and
 * starts getUserBean and getAgreement. initData reads the views and attaches their listeners. Both
 * network methods build a header map, launch a new CoroutineScope on Dispatchers.Main, act only on
 * response code 200 and ignore any exception. A UserBeanMsg with tag 1 refreshes the user, and
 * onDestroyView ends the EventBus subscription.
 */
package com.gm.recovery.allphone.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.api.ApiService
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.bean.AgreementBean
import com.gm.recovery.allphone.bean.UserBeanMsg
import com.gm.recovery.allphone.ui.base.BaseFragment
import com.gm.recovery.allphone.ui.home.MemberCenterActivity
import com.gm.recovery.allphone.ui.web.WebHelper
import com.gm.recovery.allphone.util.MmkvUtil
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.isInternetAvailable

import app.cache.AppCache
import app.device.AgreementUrls
import app.device.DeviceHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {
    /**
     * Caches the privacy and user agreement URLs in AgreementUrls. Offline, non-200 and failing
     * requests leave the cache as it was, and each tap on an empty link retries.
     */
    private fun getAgreement() {

        // Request headers for getAgreement. The channel header is always added, read from SPUtils
        // under the key "channel".
        val heaer: MutableMap<String, String> = LinkedHashMap()
        heaer["Content-Type"] = "application/json"
        heaer["reqAppSource"] = "qnsjsjhf"
        val channel: String = SPUtils.getInstance().getString("channel", "")
        heaer["channel"] = channel
        if (isInternetAvailable()) {
            // The scope runs on the main dispatcher, so the AgreementUrls writes happen on the UI
            // thread that later reads them in the tap handlers.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val service: ApiService = RetrofitClient(NEW_URL).service
                    val response = service.getAgreement(heaer)
                    if (response.code == 200) {
                        val list: List<AgreementBean>? = response.data
                        if (list != null) {
                            // protocolType 1 is the privacy policy, 2 the user agreement
                            for (item in list) {
                                if (item.protocolType == 1) {
                                    // A null protocolUrl makes !! throw, and the catch below ends
                                    // the whole loop, so later items are skipped. If two items
                                    // share a type, the last one wins. Any other protocolType is
                                    // ignored.
                                    AgreementUrls.privacyUrl = item.protocolUrl!!
                                } else if (item.protocolType == 2) {
                                    AgreementUrls.agreementUrl = item.protocolUrl!!
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } else {
            // Offline, the method only shows a long toast and sends no request.
            ToastUtils.showLong("网络连接失败")
        }
    }

    /**
     * Sends the stored token, if there is one, and keeps the user returned for a 200 response with
     * data. It stores the bean in AppCache, saves the returned token in place of the old one,
     * shows the nickname and may hide the VIP row. If the view is gone, requireView throws
     * IllegalStateException, and the catch below swallows it.
     */
    fun getUserBean() {
        val heaer: MutableMap<String, String> = LinkedHashMap()
        val token: String = SPUtils.getInstance().getString("token", "")
        // The token header is left out when no token is stored, so the first request goes out with
        // an empty header map.
        if (token.length > 0) {
            heaer["token"] = token
        }
        if (isInternetAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val service: ApiService = RetrofitClient(NEW_URL).service
                    val response = service.getToken(heaer)
                    if (response.code == 200) {
                        if (response.data != null) {
                            AppCache.getInstance().userBean = response.data
                            SPUtils.getInstance().put(
                                "token",
                                response.data.token
                            )
                            (requireView()
                                .findViewById<View>(R.id.tv_name) as TextView).text =
                                response.data.nickname
                            // This check can only hide the row; no path in this class makes it
                            // visible again.
                            if (DeviceHelper.hasVipAccess(3)) {
                                (requireView()
                                    .findViewById<View>(R.id.ry_vip) as RelativeLayout).visibility =
                                    View.GONE
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } else {
            // As in getAgreement, when offline the only result is the toast.
            ToastUtils.showLong("网络连接失败")
        }
    }


    /**
     * The switch state is set before the listener is attached, so loading the stored value does
     * not write it back to MMKV.
     */
    override fun initData() {
        (requireView().findViewById<View>(R.id.cb_switch) as CheckBox).isChecked =
            MmkvUtil.getBooleanNew("person_push")
        (requireView()
            .findViewById<View>(R.id.cb_switch) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            MmkvUtil.set("person_push", isChecked)
        }


        // Every entry row below is bound through RxUtils.doubleClick with an OnEvent callback.
        RxUtils.doubleClick((requireView().findViewById<View>(R.id.tv_open_vip) as TextView),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().startActivity<MemberCenterActivity>()
                }
            })

        RxUtils.doubleClick((requireView().findViewById<View>(R.id.rl_ysxy) as RelativeLayout),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // With no cached URL, the tap only starts a fetch and returns. The user must
                    // tap again after it succeeds to open the page.
                    if (TextUtils.isEmpty(AgreementUrls.privacyUrl)) {
                        getAgreement()
                        return
                    }
                    // activity!! throws if the fragment is detached when the tap arrives.
                    WebHelper.showWeb(
                        this@MineFragment.activity!!,
                        AgreementUrls.privacyUrl,
                        "隐私协议"
                    )
                }
            })

        RxUtils.doubleClick((requireView().findViewById<View>(R.id.rl_yhxy) as RelativeLayout),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The user agreement row follows the same fetch-then-retap rule as the privacy
                    // row.
                    if (TextUtils.isEmpty(AgreementUrls.agreementUrl)) {
                        getAgreement()
                        return
                    }
                    WebHelper.showWeb(
                        this@MineFragment.activity!!,
                        AgreementUrls.agreementUrl,
                        "用户协议"
                    )
                }
            })

        RxUtils.doubleClick((requireView().findViewById<View>(R.id.rl_cjwt) as RelativeLayout),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().startActivity<CommonProblemActivity>()
                }
            })

        RxUtils.doubleClick((requireView().findViewById<View>(R.id.rl_about) as RelativeLayout),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().startActivity<AboutUsActivity>()
                }
            })

        RxUtils.doubleClick((requireView().findViewById<View>(R.id.rl_setting) as RelativeLayout),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().startActivity<ProtectActivity>()
                }
            })

    }

    @SuppressLint("MissingPermission")
    override fun initView() {
        // This pairs with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this)
        if (DeviceHelper.hasVipAccess(3)) {
            (requireView()
                .findViewById<View>(R.id.ry_vip) as RelativeLayout).visibility = View.GONE
        }
        getUserBean()
        // getUserBean and getAgreement run as separate coroutines, and neither waits for the
        // other.
        getAgreement()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_person
    }


    /**
     * Unregistering here means events posted after the view is destroyed no longer reach onEvent,
     * which calls requireView through getUserBean.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Only tag 1 starts a refresh, and other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: UserBeanMsg) {
        if (userBeanMsg.tag == 1) {
            getUserBean()
        }
    }
}
