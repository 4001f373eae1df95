/*
 * Mirrors one configuration record: key, current and last value, status and deleted flags, source
 * and channel. Numbers default to zero and text to null.
 */
package com.gm.recovery.allphone.bean

class UpdateBean {
    var id: Int = 0
    var name: String? = null
    var type: Int = 0
    var configKey: String? = null
    var configValue: String? = null
    var lastValues: String? = null
    var status: Int = 0
    var deleted: Int = 0
    var createTime: String? = null
    var updateTime: String? = null
    var appSource: String? = null
    var remark: String? = null
    var channelName: String? = null
}
