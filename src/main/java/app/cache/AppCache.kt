package app.cache

import com.gm.recovery.allphone.bean.AdBean
import com.gm.recovery.allphone.bean.UserBean

/**
 * In-memory cache of what the server sent at start: user, channel switches and ad config.
 */
class AppCache private constructor() {
    var channelSubCode: String? = null
    var userInfo: UserBean? = null
    /**
     * userBean is another name for userInfo; reading or writing either one changes the same field.
     */
    var userBean: UserBean?
        get() = userInfo
        set(value) {
            userInfo = value
        }
    var requestUrl: String? = null
    private var channelSwitch = false
    private var callbackSwitch = false
    private var allDesktopSwitch = 1
    private var adBeans: List<AdBean?>? = null

    fun setChannelSwitch(on: Boolean) {
        channelSwitch = on
    }

    fun setCallbackSwitch(on: Boolean) {
        callbackSwitch = on
    }

    fun setALlDesktopSwitch(value: Int) {
        allDesktopSwitch = value
    }

    fun setAdBeans(list: List<AdBean?>?) {
        adBeans = list
    }

    /**
     * Writes the same field as setAdBeans, so isSplashEnabled sees a list set through either
     * method.
     */
    fun setAdConfig(list: List<AdBean>?) = setAdBeans(list)

    /**
     * Splash ads show only when the channel allows ads and the server sent ad entries.
     */
    fun isSplashEnabled(): Boolean = channelSwitch && !adBeans.isNullOrEmpty()

    companion object {
        // Created once when the companion loads; instance() and getInstance() return this same
        // object.
        private val INSTANCE = AppCache()

        @JvmStatic
        fun instance(): AppCache = INSTANCE

        @JvmStatic
        fun getInstance(): AppCache = INSTANCE
    }
}
