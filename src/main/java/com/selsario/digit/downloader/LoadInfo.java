/*
 * Each instance is a fixed snapshot, because the three fields are final and only the constructor
 * sets them. Sizes are ints, so a download can be at most Integer.MAX_VALUE bytes.
 */
package com.selsario.digit.downloader;

/** A download's total size, the bytes already done and its url. */
public class LoadInfo {
    public final int fileSize;
    public final int complete;
    public final String url;

    public LoadInfo(int fileSize, int complete, String url) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.url = url;
    }
}
