/*
 * The shared flag Api.logDebugs drives both UMConfigure's log switch and LogUtils. changeDebugs
 * writes the flag first and then reruns init, so both follow the new value.
 */
package com.app.base.utils;

import android.content.Context;

import com.app.base.Api;
import com.app.lib.log.LogUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * Sets up the libraries' logging once the privacy policy is agreed to, and again when the debug
 * screen switches log debugging on or off.
 */
public class LibraryInit {

    public static void init(Context context) {
        UMConfigure.setLogEnabled(Api.logDebugs);
        if (Api.logDebugs) {
            LogUtils.logLevel(2);
        } else {
            LogUtils.closeLog();
        }
    }

    public static void changeDebugs(Context context, boolean logDebug) {
        Api.logDebugs = logDebug;
        init(context);
    }
}
