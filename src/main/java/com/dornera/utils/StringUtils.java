/*
 * Turns a float into plain decimal text with no exponent.
 */
package com.dornera.utils;

import java.math.BigDecimal;

public class StringUtils {

    /**
     * 科学计数法转为普通小数，例如 1.0E-5 显示为 0.000010
     */
    public static String scientificToDecimal(float value) {
        return new BigDecimal(String.valueOf(value)).toPlainString();
    }
}
