/*
 * Holds an icon URL and a target page URL, both nullable.
 */
package com.gm.recovery.allphone.bean

class FloatBean {
    var iocUrl:String? = null//进入页面图标
    var url:String? = null//跳转页面url
}
