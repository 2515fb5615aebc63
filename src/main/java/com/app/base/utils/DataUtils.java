/*
 * Formats numbers for display: like counts shortened with a k suffix, ratios as percentages, and
 * byte counts in 1024-based units. Each method depends only on its arguments.
 */
package com.app.base.utils;

import com.app.tool.Tools;

import java.text.DecimalFormat;

/**
 * 数据工具类
 */
public class DataUtils {

    /**
     * 格式化点赞数字
     * 不小于1000以“k”为单位，并保留一位小数
     *
     * @return 格式化后的字符串
     */
    public static String formatLikeNumber(int likeNumber) {
        String likeNumberString;

        // Counts below 1000, including negative ones, are shown unchanged.
        if (likeNumber < 1000) {
            likeNumberString = String.valueOf(likeNumber);
        } else {
            // Holds the hundreds digit, cut off rather than rounded: 1250 gives 2 and "1.2k", 1999
            // gives 9 and "1.9k", and 2050 gives 0 and plain "2k".
            int tens = (likeNumber / 100) % 10;
            if (tens == 0) {
                likeNumberString = String.valueOf((likeNumber / 1000)) + "k";
            } else {
                likeNumberString = Tools.Strings.join(likeNumber / 1000, ".", tens,"k");
            }
        }

        return likeNumberString;
    }

    /**
     * 算出百分比
     * @param a 被除数
     * @param b 除数
     */
    public static String division(int a, int b) {
        String result;
        // percent is computed in double, so 1 of 3 gives 33.33… and formats as "33%".
        if (b != 0 && a != 0) {
            String pattern = "0";
            DecimalFormat df = new DecimalFormat(pattern);
            double percent = (a * 1.0 / b) * 100;
            result = df.format(percent) + "%";
            // If the value rounds to 0%, decimal places are added until a nonzero digit appears: 1
            // of 1000 is 0.1, which shows "0%" and then "0.1%".
            while (result.equals(pattern + "%")) {
                pattern = pattern.contains(".") ? pattern + "0" : pattern + ".0";
                df = new DecimalFormat(pattern);
                result = df.format(percent) + "%";
            }
        } else if (a != 0) {
            result = "100%";
        } else {
            result = "0%";
        }
        return result;
    }

    /**
     * 根据给定的字节大小，获取其合适的容量
     */
    public static String byte2FitMemorySize(long byteSize) {
        if (byteSize < 0) {
            return "shouldn't be less than zero!";
        } else {
            float fileSize = byteSize;
            String unit = "";
            // The 900 threshold moves a value up a unit before it reaches 1024, so 1000 bytes
            // becomes 0.977 and shows "0.98KB", while 500 stays in bytes as "500" with no unit.
            if (fileSize > 900) {
                fileSize = fileSize / 1024;
                unit = "KB";
            }

            if (fileSize > 900) {
                fileSize = fileSize / 1024;
                unit = "MB";
            }

            if (fileSize > 900) {
                fileSize = fileSize / 1024;
                unit = "GB";
            }

            if (fileSize > 900) {
                fileSize = fileSize / 1024;
                unit = "TB";
            }

            if (fileSize > 900) {
                fileSize = fileSize / 1024;
                unit = "PB";
            }

            // Values below 1 get two decimals and values below 10 get one; from 10 up both
            // remaining branches print no decimals.
            return fileSize < 1.0F
                    ? String.format("%.2f%s", fileSize, unit)
                    : (fileSize < 10.0F
                    ? String.format("%.1f%s", fileSize, unit)
                    : (fileSize < 100.0F
                    ? String.format("%.0f%s", fileSize, unit)
                    : String.format("%.0f%s", fileSize, unit)));
        }
    }
}
