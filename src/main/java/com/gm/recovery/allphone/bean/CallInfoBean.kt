/*
 * One call record with a non-null number, Long date, int type and name.
 */
package com.gm.recovery.allphone.bean

class CallInfoBean(var number: String,var date:Long,var type:Int,var name:String) {
}
