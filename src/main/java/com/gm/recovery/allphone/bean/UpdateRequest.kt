/*
 * Holds a config key, app source and channel name, all null at first.
 */
package com.gm.recovery.allphone.bean

class UpdateRequest {
     var configKey: String? = null
     var appSource: String? = null
     var channelName: String? = null
}
