/*
 * Holds a protocol's source, channel, numeric type and URL, all nullable.
 */
package com.gm.recovery.allphone.bean

class AgreementBean {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
