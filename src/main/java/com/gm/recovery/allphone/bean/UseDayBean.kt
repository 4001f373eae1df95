/*
 * Holds use days, VIP end time, integer flags and a token. Numbers default to zero.
 */
package com.gm.recovery.allphone.bean

class UseDayBean {
    var useDays: Int = 0
    var vipEndTime: String? = null
    var isVip: Int = 0
    var isNewbieGuide: Int = 0
    var isBoundPhone: Int = 0
    var token: String? = null
}
