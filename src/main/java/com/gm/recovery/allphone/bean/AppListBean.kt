/*
 * Describes one app list entry with its sort order, names, URLs and integer flags.
 */
package com.gm.recovery.allphone.bean

class AppListBean {
    var appSort: Int = 0
    var appSource: String? = null

    var channelName: String? = null
    var id: Int = 0
    var name:String? = null
    var remark:String? = null
    var iocUrl:String? = null
    var appUrl:String? = null
    var description:String? = null
    var createTime:String? = null
    var buttonname:String? = null
    /**
     * Integer flags default to 0 rather than null.
     */
    var deleted:Int = 0
    var status:Int = 0
}
