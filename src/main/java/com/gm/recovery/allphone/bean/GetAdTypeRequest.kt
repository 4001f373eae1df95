/*
 * Request body carrying only the app source, null until set.
 */
package com.gm.recovery.allphone.bean

class GetAdTypeRequest {
    var appSource: String? = null
}
