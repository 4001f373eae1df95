/*
 * Holds a single mutable text value in itemValue, empty until assigned.
 */
package com.gm.recovery.allphone.bean

class UserRegTime {
     var itemValue = ""
}
