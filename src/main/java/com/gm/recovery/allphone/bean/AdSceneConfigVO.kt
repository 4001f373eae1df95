/*
 * One ad scene entry; every field is a nullable string defaulting to null.
 */
package com.gm.recovery.allphone.bean

class AdSceneConfigVO {
    var onoff: String? = null
    var tab: String? = null
    var value: String? = null
    var dataType: String? = null
    var valueStr: String? = null
}
