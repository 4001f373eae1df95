/*
 * Holds LiveData for the splash screen's channel, ad type, YH and user results, plus an ad list,
 * alongside the SplashRepository that supplies them.
 */
package com.gm.recovery.allphone.vm

import androidx.lifecycle.MutableLiveData
import com.gm.recovery.allphone.bean.AdBean
import com.gm.recovery.allphone.bean.ChannelResponse
import com.gm.recovery.allphone.bean.GetAdTypeResponse
import com.gm.recovery.allphone.bean.UserBean
import com.gm.recovery.allphone.bean.YhBean
import allphone.repository.SplashRepository
import com.gm.recovery.allphone.vm.base.BaseViewModel

class SplashViewModel constructor(val splashRepository: SplashRepository) : BaseViewModel() {
    val channelData = MutableLiveData<ChannelResponse>()
    val adTypeData = MutableLiveData<GetAdTypeResponse>()
    val yhData = MutableLiveData<YhBean>()
    val userData = MutableLiveData<UserBean>()

    /**
     * Exposed as a plain public field for Java callers. Because it is a var, a caller can swap in
     * another LiveData, and observers of the old one then get no updates.
     */
    @JvmField
    var adBeanList = MutableLiveData<List<AdBean?>?>()
}
