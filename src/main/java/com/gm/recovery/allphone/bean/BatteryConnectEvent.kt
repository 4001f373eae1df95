/*
 * Battery connection event; the no-arg constructor chains down to isConnected false and
 * conncectType 0.
 */
package com.gm.recovery.allphone.bean

class BatteryConnectEvent(var isConnected: Boolean,var  conncectType:Int) {
    constructor(isConnected: Boolean):this(isConnected,0){

    }
    constructor():this(false){

    }
    var batteryTem:String? = null
    var  percent:Int = 0
    var  batteryHealth:Int = 0
}
