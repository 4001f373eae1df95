/*
 * Mutable holder for one listed item with its image, link, sort key and status; Int fields start
 * at 0 and String fields at null.
 */
package com.gm.recovery.allphone.bean

class GetMineAdResponse {

    var id = 0

    var classify = 0

    var rsType = 0

    var rsSort /* 排序字段*/: Int = 0

    var name: String? = null // 名称

    var channelName: String? = null // 渠道名称

    var imageUrl: String? = null // 图片Url

    var linkUrl: String? = null // 跳转地址

    var status = 0

    var remark: String? = null

    var deleted = 0

    var createTime: String? = null

    var updateTime: String? = null

    var appSource: String? = null // 产品渠道
}
