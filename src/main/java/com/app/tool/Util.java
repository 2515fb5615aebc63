/*
 * Finds the running Application by reflection on ActivityThread.currentApplication and caches it
 * in a static field, so subclasses can reach a Context without one being passed in.
 */
package com.app.tool;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Base of the tool classes that need the application context. The context is the running
 * Application, found through the framework's ActivityThread.
 */
public abstract class Util {

    private static Application sApplication;

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        if (sApplication == null) {
            try {
                sApplication = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application yet", e);
            }
            // The call returns null before the Application exists; nothing is cached then, so a
            // later call tries again.
            if (sApplication == null) throw new IllegalStateException("no application yet");
        }
        return sApplication;
    }
}
