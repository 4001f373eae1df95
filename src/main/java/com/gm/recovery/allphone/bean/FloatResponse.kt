/*
 * Mutable holder for one configuration entry keyed by configKey, with its value, status and
 * timestamps; strings default to null and integers to 0.
 */
package com.gm.recovery.allphone.bean

class FloatResponse {

    var id = 0

    var name: String? = null

    var configKey: String? = null

    var configValue: String? = null

    var lastValues: String? = null

    var type = 0

    var status: Int = 0

    var remark: String? = null

    var deleted: Int = 0

    var createTime: String? = null

    var updateTime: String? = null

    var channelName: String? = null // 渠道名称

    var appSource: String? = null // 产品渠道

}
