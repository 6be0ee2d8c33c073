/*
 * Rounds decimal amounts half-up and formats them as text, always turning the double into a
 * BigDecimal through BigDecimal.valueOf first.
 */
package com.fendatix.base.support.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 类描述：金额等小数的格式化，均为四舍五入
 */
public class DoubleUtils {

    private DoubleUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 保留两位小数，例如 12.345 得 12.35
     */
    public static double formatTwo(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 12.345 rounds to 12.35;
        // new BigDecimal(12.345) would hold 12.34499… and round down to 12.34.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 固定两位小数的文本，例如 160 得 "160.00"
     */
    public static String formatTwoS(double value) {
        return format("0.00", value);
    }

    /**
     * 最多两位小数、去掉末尾 0 的文本，例如 150.0 得 "150"，12.5 得 "12.5"
     */
    public static String getFormatDoubleString(double value) {
        return format("0.##", value);
    }

    private static String format(String pattern, double value) {
        // US symbols keep the dot as the decimal separator whatever the device locale, so 12.5
        // never comes out as 12,5.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default, which would turn 0.125 into 0.12; half-up
        // gives 0.13.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(BigDecimal.valueOf(value));
    }
}
