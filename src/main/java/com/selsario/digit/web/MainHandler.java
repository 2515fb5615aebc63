/*
 * Runs the runnable inline when already on the main looper, otherwise posts it through one shared
 * main-looper handler.
 */
package com.selsario.digit.web;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread (HTTP callbacks that touch views). */
public class MainHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }
}
