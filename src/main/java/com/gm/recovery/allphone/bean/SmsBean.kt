/*
 * Holds one SMS: phone number, body and date, each a string.
 */
package com.gm.recovery.allphone.bean

class SmsBean(var phoneNumber: String, var smsbody: String, var smsDate: String){
}
