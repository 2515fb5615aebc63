/*
 * Holds one row of the download table; every field is final, so recording progress needs a new
 * object or a direct table update.
 */
package com.selsario.digit.downloader;

/** One download thread's part of a file: its byte range and how much of it is done. */
public class DownloadInfo {
    private final int threadId;
    private final int startPos;
    private final int endPos;
    private final int compeleteSize;
    private final String url;

    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public String getUrl() {
        return url;
    }
}
