/*
 * Request naming an app source, channel and config key, all non-null.
 */
package com.gm.recovery.allphone.bean

data class ConfigRequest(
        var appSource: String,
        var channelName: String,
        var configKey: String
)
