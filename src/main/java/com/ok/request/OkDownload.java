/*
 * Static entry point for downloads, holding the state that every DownloadExecutor shares: the
 * download folder set by init, a user agent in Config, and one lazily built OkHttpClient with a
 * 15s connect timeout and a 30s read timeout. init must run before any download that relies on the
 * default folder, or getDownloadDir throws.
 */
package com.ok.request;

import android.content.Context;

import com.ok.request.base.DownloadExecutor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Downloads files over okhttp: {@code OkDownload.download(url).setSaveFile(file)
 * .setDownloadListener(listener).start()}. Without a save file, the file goes to the download
 * folder ({@code <external cache>/download}, else {@code <cache>/download}) under
 * {@link DownloadExecutor#setFileName(String)} or the URL's last path segment.
 */
public final class OkDownload {

    private static final Config CONFIG = new Config();
    private static volatile OkHttpClient client;
    private static File downloadDir;

    private OkDownload() {
    }

    public static void init(Context context) {
        // The external cache is preferred; the internal cache is used when getExternalCacheDir
        // gives null.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        downloadDir = new File(base, "download");
    }

    public static Config config() {
        return CONFIG;
    }

    /** The platform's HTTP user agent. */
    public static String getDefaultUserAgent() {
        String agent = System.getProperty("http.agent");
        // Falls back to "okdownload" when the http.agent property is missing or empty.
        return agent != null && !agent.isEmpty() ? agent : "okdownload";
    }

    public static DownloadExecutor download(String url) {
        return new DownloadExecutor(url);
    }

    public static File getDownloadDir() {
        if (downloadDir == null) {
            throw new IllegalStateException("OkDownload.init(Context) first");
        }
        return downloadDir;
    }

    public static OkHttpClient client() {
        // Double-checked locking: the volatile field is read once outside the lock, and the client
        // is built at most once even when several threads make the first call at the same time.
        OkHttpClient current = client;
        if (current == null) {
            synchronized (OkDownload.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
                current = client;
            }
        }
        return current;
    }

    /** Settings for every download. */
    public static final class Config {
        private volatile String userAgent;

        public Config userAgent(String userAgent) {
            // A null agent means DownloadExecutor adds no User-Agent header of its own.
            this.userAgent = userAgent;
            return this;
        }

        public String userAgent() {
            return userAgent;
        }
    }
}
