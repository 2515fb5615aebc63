package com.app.tool;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 数据工具类
 */
class DataUtils {
    /**
     * 格式化为百分比并保留n位小数
     *
     * @param num      比例
     * @param decimals 小数位数
     * @return
     */
    public static String percent(double num, int decimals) {
        // Grouping and separators follow the default locale.
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(decimals);
        // num is a ratio and is shown with a percent sign: percent(0.25, 1) gives "25%" in a
        // locale that puts the sign after the number.
        return numberFormat.format(num);
    }

    /**
     * 格式化并保留n位小数
     *
     * @param num      比例
     * @param decimals 小数位数
     * @return
     */
    public static String format(double num, int decimals) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(decimals);
        return numberFormat.format(num);
    }

    /**
     * 格式化并保留n位小数
     *
     * @param num      比例
     * @param decimals 小数位数
     * @return
     */
    public static String format1(double num, int decimals) {
        // The decimal separator follows the default locale, and rounding is half-up:
        // format1(2.345, 2) gives "2.35" only if the double is not just below 2.345.
        return String.format("%." + decimals + "f", num);
    }

    /**
     * 格式化并保留n位小数
     *
     * @param num      比例
     * @param decimals 小数位数
     * @return
     */
    public static double format2(double num, int decimals) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is stored slightly below
        // it and rounds to 2.67, not 2.68.
        return new BigDecimal(num).setScale(decimals, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
