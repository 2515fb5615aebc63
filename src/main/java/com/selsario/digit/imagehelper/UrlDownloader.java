/*
 * Contract for a pluggable downloader: download receives a URL, target filename, a callback for
 * the resulting stream, and a completion Runnable, while two queries report capabilities.
 */
package com.selsario.digit.imagehelper;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    public static interface UrlDownloaderCallback {
    	void onDownloadComplete(UrlDownloader downloader, InputStream is, String filename);
    }
    
    void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable completion);
    boolean canDownloadUrl(String url);
    boolean allowCache();
}
