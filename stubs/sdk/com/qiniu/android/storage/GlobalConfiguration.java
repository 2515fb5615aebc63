// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): settings shared by all uploads.
package com.qiniu.android.storage;

import com.qiniu.android.http.dns.Dns;

public class GlobalConfiguration {
    private static final GlobalConfiguration INSTANCE = new GlobalConfiguration();

    /** A custom resolver for upload hosts; null uses the system's. */
    public Dns dns;

    public static GlobalConfiguration getInstance() {
        return INSTANCE;
    }
}
