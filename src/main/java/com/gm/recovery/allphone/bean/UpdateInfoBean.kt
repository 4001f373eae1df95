/*
 * Holds a download URL, version text, must-update flag and version id as strings.
 */
package com.gm.recovery.allphone.bean

class UpdateInfoBean {
    var downloadUrl: String? = null
    var versionBody: String? = null
    var mustUpdate: String? = null
    var versionId: String? = null
}
