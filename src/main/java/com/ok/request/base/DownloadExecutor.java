/*
 * Describes and runs one HTTP download. The setters configure it; start resolves the save file,
 * builds the request and enqueues it on OkDownload's shared client, and write streams the response
 * to disk on okhttp's thread. Outcomes go through the static main-thread Handler: fail records the
 * error and posts onFailure, and success posts onComplete. The listener field is read only when
 * the posted task runs, so it should be set before start.
 */
package com.ok.request.base;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ok.request.OkDownload;
import com.ok.request.listener.OnDownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * One download: built with the setters, run by {@link #start()} on okhttp's threads. The body is
 * written to {@code <file>.tmp} and renamed to the save file once complete; the listener is told
 * on the main thread.
 */
public class DownloadExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private File saveFile;
    private String fileName;
    private OnDownloadListener listener;
    /**
     * Written on the okhttp thread and read by listeners on the main thread, hence volatile; it
     * stays null after a success.
     */
    private volatile Throwable error;

    public DownloadExecutor(String url) {
        this.url = url;
    }

    public DownloadExecutor setSaveFile(File file) {
        this.saveFile = file;
        return this;
    }

    public DownloadExecutor setSaveFile(String path) {
        return setSaveFile(new File(path));
    }

    /** Name of the file in the download folder, when no save file is given. */
    public DownloadExecutor setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadExecutor setDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String url() {
        return url;
    }

    /** The file the download is (or will be) saved to. */
    public File saveFile() {
        if (saveFile == null) {
            String name = fileName;
            if (name == null || name.isEmpty()) {
                // Falls back to the URL's last path segment and then to the URL's hash in hex, so
                // a name is always found; the resulting file is cached in saveFile.
                name = Uri.parse(url).getLastPathSegment();
            }
            if (name == null || name.isEmpty()) {
                name = Integer.toHexString(url.hashCode());
            }
            saveFile = new File(OkDownload.getDownloadDir(), name);
        }
        return saveFile;
    }

    /** Why the download failed, null while it has not. */
    public Throwable error() {
        return error;
    }

    public void start() {
        File target;
        Request request;
        try {
            // These steps can throw: saveFile needs OkDownload.init when no file was set, and
            // Request.Builder.url rejects malformed URLs. Both cases end in fail instead of
            // escaping start.
            target = saveFile();
            Request.Builder builder = new Request.Builder().url(url);
            String agent = OkDownload.config().userAgent();
            if (agent != null) {
                builder.header("User-Agent", agent);
            }
            request = builder.build();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        OkDownload.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response, and with it the body, on every path.
                try (Response r = response) {
                    ResponseBody body = r.body();
                    // A non-2xx status or a missing body fails with the status code in the
                    // message.
                    if (!r.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + r.code() + " for " + url);
                    }
                    write(body.byteStream(), target);
                    MAIN.post(() -> {
                        if (listener != null) {
                            listener.onComplete(DownloadExecutor.this);
                        }
                    });
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    private static void write(InputStream in, File target) throws IOException {
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The body goes to a .tmp file beside the target first, so a partial write never appears
        // under the final name.
        File tmp = new File(target.getPath() + ".tmp");
        try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
            sink.writeAll(Okio.source(in));
        }
        // && binds tighter than ||, so an old file that cannot be deleted skips the rename; either
        // failure deletes the temp file and throws.
        if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot move download to " + target);
        }
    }

    private void fail(Throwable e) {
        error = e;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onFailure(this);
            }
        });
    }
}
