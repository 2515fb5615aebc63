// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): asked while an upload runs; true stops it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
