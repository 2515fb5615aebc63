// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): bytes sent of one request.
package com.qiniu.android.http.request.handler;

public interface RequestProgressHandler {
    void progress(long totalBytesWritten, long totalBytesExpectedToWrite);
}
