/*
 * Small numeric helpers: one-decimal formatting, a bounded random integer, and subtraction done in
 * BigDecimal to avoid leftover binary floating-point error.
 */
package com.gm.recovery.allphone.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

public class NumberUtils {

    /**
     * 保留一位小数
     */
    public static String getDoubleNum(double value) {
        // Zero returns null rather than a formatted string. DecimalFormat rounds half-even by
        // default, so 1.25 formats as "1.2".
        if (value != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            return decimalFormat.format(value);
        }
        return null;
    }


    public static int randomNum(int min, int max) {
        Random random = new Random();
        // The range is inclusive: min 3 and max 5 give num 3, nextInt yields 0 to 2, and the
        // result is 3 to 5.
        int num = max - min + 1;
        if (num <= 0) {
            num = min;
        }
        return random.nextInt(num) + min;
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        // Going through Double.toString makes sub(0.3, 0.1) return 0.2 instead of
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    public static double sub1(double v1, double v2, int len) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The difference is rounded half up to len decimals, so sub1(1.005, 0, 2) gives 1.01.
        return b1.subtract(b2).setScale(len, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
