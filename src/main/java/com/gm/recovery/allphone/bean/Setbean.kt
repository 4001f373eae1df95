/*
 * Holds a title and an integer resource id, which defaults to zero.
 */
package com.gm.recovery.allphone.bean

class Setbean {
    var title: String? = null
    var resoureId: Int = 0
}
