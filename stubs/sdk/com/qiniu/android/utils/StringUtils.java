// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): string helpers.
package com.qiniu.android.utils;

public final class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
