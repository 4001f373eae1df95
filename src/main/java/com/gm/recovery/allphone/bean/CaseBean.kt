/*
 * Case entry where id and imageSource default to 0 and detailImageList is required and non-null.
 */
package com.gm.recovery.allphone.bean

import java.util.ArrayList

class CaseBean(
        var id:Int = 0,
        var title: String?,
        var content: String?,
        var time:String?,
        var imageSource:Int = 0,
        var detailImageList:ArrayList<Int>) {
}
