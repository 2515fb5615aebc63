/*
 * Tries each close separately, so a stream that fails to close is logged with its stack trace and
 * the rest are still closed. A null array is allowed.
 */
package com.app.tool;

import java.io.Closeable;
import java.io.IOException;

class CloseUtils {
    /** Closes each non-null stream, ignoring failures. */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
