package com.gm.recovery.allphone.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A zero v2 throws ArithmeticException. valueOf takes each double's shortest decimal form, so 0.1
 * stays exactly 0.1.
 */
object ArithUtil {
    /**
     * Exact decimal division, rounded half-up to 10 places.
     */
    @JvmStatic
    fun div(v1: Double, v2: Double): Double =
        BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 10, RoundingMode.HALF_UP).toDouble()
}
