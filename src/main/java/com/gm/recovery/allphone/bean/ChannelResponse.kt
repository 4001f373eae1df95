/*
 * Holds a channel's codes, names, version, callback settings and integer switch statuses.
 */
package com.gm.recovery.allphone.bean

class ChannelResponse {
    var addTime:String? = null
    var appSource:String? = null
    var appVersion:String? = null
    var callbackStatus:Int = 0
    /**
     * Nullable and defaulting to 1, unlike the other Int flags, which default to 0.
     */
    var allDesktopAdSwitch: Int? = 1
    var callbackUrl:String? = null
    var channelCode:String? = null
    var channelName:String? = null
    var channelSubCode:String? = null
    var channelSubName:String? = null
    var channelSwitchStatus:Int = 0
    var id:Int = 0
    var installStatus:Int = 0
    var updateTime:String? = null
}
