/*
 * Mutable file record with two selection flags; details start null, ids zero.
 */
package com.gm.recovery.allphone.bean

class FileInfoBean {
    var isSelected = false
    var isShowSelected = false
    var id = 0
    var fileName: String?=null
    var filePath: String?=null
    var fileSize: Long?=null
    var fileTime:Long?=null
    var dbId:Long = 0
}
