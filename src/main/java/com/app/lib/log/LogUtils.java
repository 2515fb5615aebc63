/*
 * Sends messages to logcat through one check: a message prints only when its priority is at least
 * the stored level. logLevel sets that level, and closeLog raises it above every priority.
 */
package com.app.lib.log;

import android.util.Log;

/**
 * Logcat output filtered by a minimum level (android.util.Log priorities, 2 = VERBOSE).
 * closeLog() silences everything.
 */
public final class LogUtils {
    private static int sLevel = Log.VERBOSE;

    private LogUtils() {
    }

    public static void logLevel(int level) {
        sLevel = level;
    }

    public static void closeLog() {
        sLevel = Integer.MAX_VALUE;
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        // For example, after logLevel(Log.WARN) only w and e print. String.valueOf turns a null
        // msg into the text null, since Log.println needs a message.
        if (priority >= sLevel) Log.println(priority, tag, String.valueOf(msg));
    }
}
