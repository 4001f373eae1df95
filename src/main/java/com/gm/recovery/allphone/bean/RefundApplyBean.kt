/*
 * Pairs a phone number with a refund reason as one mutable value.
 */
package com.gm.recovery.allphone.bean

class RefundApplyBean(var phoneNumber: String, var refundReason: String){

}
