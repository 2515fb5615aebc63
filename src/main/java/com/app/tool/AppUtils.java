/*
 * Resolves the app's paths from getContext, which is inherited from Util. The databases and
 * shared_prefs folders are built under the app's data directory.
 */
package com.app.tool;

import java.io.File;

/**
 * The application's package name and its standard directories.
 */
class AppUtils extends Util {

    public static String getAppPackageName() {
        return getContext().getPackageName();
    }

    public static File getInternalDatabaseDir() {
        return new File(getContext().getApplicationInfo().dataDir, "databases");
    }

    public static File getPreferencesDir() {
        return new File(getContext().getApplicationInfo().dataDir, "shared_prefs");
    }

    public static File getExternalCacheDir() {
        // Can return null when shared storage is unavailable.
        return getContext().getExternalCacheDir();
    }

    public static File getExternalFilesDir() {
        return getContext().getExternalFilesDir(null);
    }
}
