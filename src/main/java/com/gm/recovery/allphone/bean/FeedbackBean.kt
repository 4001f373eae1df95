/*
 * Mutable holder for one feedback submission; every field starts null except feedbackType, which
 * defaults to 1.
 */
package com.gm.recovery.allphone.bean

class FeedbackBean {
    /**
     * 反馈内容
     */
    var content:String? = null

    /**
     * 联系方式
     */
    var contactInformation:String? = null

    /**
     * 反馈类型
     */
    var feedbackType:Int=1

    /**
     * 应用渠道
     */
    var appSource:String? = null


    /**
     * 设备id
     */
    var deviceId:String? = null

    /**
     * app版本
     */
    var appVersion:String? = null
}
