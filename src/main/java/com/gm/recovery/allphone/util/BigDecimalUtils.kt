/*
 * Does decimal arithmetic on numeric strings with BigDecimal, rounding each result half-up to the
 * requested number of decimal places and returning it as a string; malformed numbers throw
 * NumberFormatException.
 */
package com.gm.recovery.allphone.util

import java.math.BigDecimal

object BigDecimalUtils {

    fun add(value1: String, value2: String, scale: Int): String {
        // A scale of 0 is accepted and a negative scale throws IllegalArgumentException; for
        // example add("1.005", "0", 2) gives "1.01".
        require(scale >= 0) { "保留的小数位数必须大于零" }
        return BigDecimal(value1).add(BigDecimal(value2)).setScale(scale, BigDecimal.ROUND_HALF_UP)
            .toString()
    }

    fun sub(value1: String, value2: String, scale: Int): String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        return BigDecimal(value1).subtract(BigDecimal(value2)).setScale(scale, BigDecimal.ROUND_HALF_UP)
            .toString()
    }

    fun mul(value1: String, value2: String, scale: Int): String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        return BigDecimal(value1).multiply(BigDecimal(value2)).setScale(scale, BigDecimal.ROUND_HALF_UP)
            .toString()
    }

    fun div(value1: String, value2: String, scale: Int): String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        // Rounding happens inside divide, so a non-terminating quotient does not throw: 1/3 at
        // scale 2 gives "0.33". A zero divisor throws ArithmeticException.
        return BigDecimal(value1).divide(BigDecimal(value2), scale, BigDecimal.ROUND_HALF_UP)
            .toString()
    }


    /**
     * Converts the ints to strings and delegates, so the scale check happens in the String
     * overload.
     */
    fun div(value1: Int, value2: Int, scale: Int): String {
        return div("${value1}", "${value2}", scale)
    }

    fun mul(value1: Int, value2: Int, scale: Int): String {
        return mul("${value1}", "${value2}", scale)
    }

    fun round(value: Double, scale: Int): Double {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        // Going through toString keeps the double's short decimal form, so 2.675 rounds to 2.68
        // rather than following its binary value.
        val bgValue: BigDecimal = BigDecimal(value.toString())
        return bgValue.setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    fun round(value: String, scale: Int): String {
        require(scale >= 0) { "保留的小数位数必须大于零" }

        return BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP)
            .toString()
    }

    fun remainder(value1: String, value2: String, scale: Int): String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        // The remainder keeps the sign of value1: "-7" and "3" give "-1" at scale 0.
        return BigDecimal(value1).remainder(BigDecimal(value2)).setScale(scale, BigDecimal.ROUND_HALF_UP)
            .toString()
    }

    /**
     * 比较
     */
    fun compare(value1: String, value2: String): Boolean {
        // Strictly greater: "1.0" against "1" returns false, because compareTo ignores scale.
        return BigDecimal(value1).compareTo(BigDecimal(value2)) > 0
    }
}
