/*
 * Pairs a configuration key with the app source; both start null.
 */
package com.gm.recovery.allphone.bean

class HDBean {
    var configKey: String? = null
    /**
     * 产品渠道
     */
    var appSource: String? = null
}
