/*
 * Configuration record holding configKey with its current and last values; as a data class,
 * equality covers all thirteen non-null fields.
 */
package com.gm.recovery.allphone.bean

data class ConfigBean(
        var id: Int,
        var appSource:String,
        var channelName:String,
        var name:String,
        var type:Int,
        var configKey: String,
        var configValue: String,
        var lastValues:String,
        var status:Int,
        var remark: String,
        var createTime: String,
        var updateTime: String,
        var deleted: Int
)
