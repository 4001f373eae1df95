/*
 * One ad type entry with marker, advertiser and weight; numbers start at 0, the rest null.
 */
package com.gm.recovery.allphone.bean

class GetAdTypeResponse {
    var id = 0

    var advType: Int = 0

    var advMark: String? = null

    var advertisers: String? = null

    var weights: Int = 0

    var updateTime: Long? = null

    var updateUserName: String? = null

    var appSource: String? = null // 产品渠道
}
