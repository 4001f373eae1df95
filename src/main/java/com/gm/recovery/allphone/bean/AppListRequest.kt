/*
 * Request carrying only a nullable app source for the app list.
 */
package com.gm.recovery.allphone.bean

class AppListRequest {
    var appSource: String? = null
}
