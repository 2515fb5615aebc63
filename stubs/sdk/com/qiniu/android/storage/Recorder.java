// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): where resume records are kept.
package com.qiniu.android.storage;

/**
 * Empty here; the SDK's Recorder declares set, get and del, through which resume records are
 * stored and read.
 */
public interface Recorder {
}
