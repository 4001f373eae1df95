/*
 * Carries an integer tag plus an integer data value, which defaults to zero.
 */
package com.gm.recovery.allphone.bean

class WeChatPayBeanMsg(var tag:Int,var data:Int = 0) {
}
