/*
 * Pairs an integer tag with an integer data value that defaults to zero.
 */
package com.gm.recovery.allphone.bean

class UserBeanMsg(var tag: Int, var data: Int=0)
