// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): upload progress,
// as a fraction from 0 to 1 and, for those who want it, as bytes sent of the file's size.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);

    default void progress(String key, long uploadBytes, long totalBytes) {
    }
}
