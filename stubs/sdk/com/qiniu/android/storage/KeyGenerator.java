// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): names the resume record of a file.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
