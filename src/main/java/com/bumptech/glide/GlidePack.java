/*
 * with() pairs the application context, used for the cache folder, with Glide's RequestManager for
 * the given context or activity. A FileRequest collects the model, listeners and interval, then
 * submitOfProgress takes one of three paths: hand non-http models to Glide, answer from an earlier
 * downloaded file, or start a thread that runs fetch. fetch writes to a temporary file and renames
 * it to the cache name only once the body is complete, then posts ready or onLoadFailed through
 * the main handler. The cache file name is the MD5 hex of the URL.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.ok.request.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide with download progress. {@code with(context).load(x)} is Glide's own request;
 * {@code with(context).asFile().load(url)...submitOfProgress()} fetches the file of an http(s)
 * URL itself, into Glide's cache folder, telling the progress listener the percentage at most
 * once per given interval (ms); other models go through Glide's file request. The listener is
 * told on the main thread.
 */
public final class GlidePack {

    private final Context context;
    private final RequestManager requests;

    private GlidePack(Context context, RequestManager requests) {
        this.context = context;
        this.requests = requests;
    }

    public static GlidePack with(Context context) {
        return new GlidePack(context.getApplicationContext(), Glide.with(context));
    }

    public static GlidePack with(Activity activity) {
        return new GlidePack(activity.getApplicationContext(), Glide.with(activity));
    }

    public RequestBuilder<android.graphics.drawable.Drawable> load(Object model) {
        return requests.load(model);
    }

    public FileRequest asFile() {
        return new FileRequest();
    }

    public interface OnProgressListener {
        void onProgress(int percent);
    }

    public final class FileRequest {
        private Object model;
        private int errorRes;
        private OnProgressListener progressListener;
        private long progressInterval;
        private RequestListener<File> listener;
        /**
         * Every listener call goes through this handler, so listeners run on the main thread
         * whichever thread downloads.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        public FileRequest load(Object model) {
            this.model = model;
            return this;
        }

        public FileRequest error(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public FileRequest onProgressListener(OnProgressListener listener, long intervalMillis) {
            this.progressListener = listener;
            this.progressInterval = intervalMillis;
            return this;
        }

        public FileRequest listener(RequestListener<File> listener) {
            this.listener = listener;
            return this;
        }

        public void submitOfProgress() {
            String url = model instanceof String ? (String) model : null;
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                RequestBuilder<File> builder = requests.asFile().load(model).listener(listener);
                if (errorRes != 0) {
                    builder = builder.error(errorRes);
                }
                builder.submit();
                return;
            }
            File file = new File(Glide.getPhotoCacheDir(context), "pack-" + md5(url));
            // An empty file is not taken as cached; the result is still posted, so the listener
            // never runs inside submitOfProgress.
            if (file.isFile() && file.length() > 0) {
                main.post(() -> ready(file, DataSource.DATA_DISK_CACHE));
                return;
            }
            new Thread(() -> fetch(url, file), "GlidePack").start();
        }

        private void fetch(String url, File file) {
            // The thread id keeps simultaneous downloads of one URL in separate temporary files,
            // and the final name appears only after a complete copy, so the cache check never sees
            // a partial file.
            File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            try (Response response = OkDownload.client().newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // Non-2xx statuses and missing bodies take the same failure path as network
                    // errors.
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long done = 0;
                long lastReport = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = SystemClock.uptimeMillis();
                        // contentLength is -1 when unknown, and then no percentages are sent, only
                        // the 100 from ready. lastReport starts at 0 while uptime is usually far
                        // larger, so the first chunk usually reports at once.
                        if (progressListener != null && total > 0 && now - lastReport >= progressInterval) {
                            lastReport = now;
                            // The product is long arithmetic, so large files do not overflow:
                            // 250,000 of 1,000,000 bytes gives 25.
                            int percent = (int) (done * 100 / total);
                            main.post(() -> progressListener.onProgress(percent));
                        }
                    }
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot move " + tmp + " to " + file);
                }
                main.post(() -> ready(file, DataSource.REMOTE));
            } catch (IOException e) {
                // The temporary file is removed so a failed download leaves nothing behind; the
                // listener gets a GlideException wrapping the cause, with a null target.
                tmp.delete();
                main.post(() -> {
                    if (listener != null) {
                        listener.onLoadFailed(new GlideException("download failed: " + url, e), model, null, true);
                    }
                });
            }
        }

        private void ready(File file, DataSource source) {
            if (progressListener != null) {
                // Reports 100 first, on both the cached and the downloaded path, before the
                // listener sees the file.
                progressListener.onProgress(100);
            }
            if (listener != null) {
                listener.onResourceReady(file, model, null, source, true);
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x zero-pads the digest to 32 hex digits, since the BigInteger value drops
            // leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
