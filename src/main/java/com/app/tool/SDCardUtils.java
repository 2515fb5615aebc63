/*
 * Reports whether external storage is in the mounted, read-write state.
 */
package com.app.tool;

import android.os.Environment;

class SDCardUtils {
    /** Whether external storage is mounted and writable. */
    public static boolean sdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
