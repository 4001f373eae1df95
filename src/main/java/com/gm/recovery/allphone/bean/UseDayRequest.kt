/*
 * Holds a WxUnionid and an app source, both null by default.
 */
package com.gm.recovery.allphone.bean

class UseDayRequest {
    var WxUnionid: String? = null
    var appSource: String? = null
}
