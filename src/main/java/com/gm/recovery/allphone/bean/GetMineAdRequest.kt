/*
 * Request holding the app source and a classify value, default 0.
 */
package com.gm.recovery.allphone.bean

class GetMineAdRequest {
    var appSource: String? = null

    var classify = 0
}
