/*
 * One shared Logger instance writes through android.util.Log. setTag changes the tag for every
 * later message from any caller, until setTag is called again.
 */
package com.selsario.digit.logger;

import android.util.Log;

/** The old app's log: one shared logger whose tag is set by the part that logs next. */
public class Logger {
    private static final Logger INSTANCE = new Logger();
    private String tag = "digit";

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
