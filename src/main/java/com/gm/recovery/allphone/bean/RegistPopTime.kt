/*
 * Holds one interval value as a nullable Int that starts at zero, not null.
 */
package com.gm.recovery.allphone.bean

class RegistPopTime {
    var registPopIntervalTime: Int? = 0
}
