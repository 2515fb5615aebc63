/*
 * Runs posted messages and runnables on the app's main thread, whichever thread creates it.
 */
package com.selsario.digit.module.task;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread, for the task workers to report on. */
public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
