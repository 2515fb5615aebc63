/*
 * Builds a multipart POST from the fluent settings and runs it once on the client from
 * RetrofitUtils.instanceHttpClient. start builds and enqueues the request and keeps its Call. Both
 * OkHttp callbacks first run finish, which clears that Call and removes the helper from Pool, and
 * then post the result through Tools.Handlers. stop cancels the running call, and the failure that
 * follows is not reported. start, stop and finish all lock on the helper, because finish runs on
 * OkHttp's thread.
 */
package com.selrenix.network.upload;

import com.app.base.Api;
import com.app.tool.Tools;
import com.selrenix.network.RetrofitUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.MultipartUriBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads one local file as the multipart part "file" (plus text params) to a path under
 * Api.BASE_URL, one helper per tag (see Pool). Results come on the main thread to a PostCallback.
 */
public class PostFileHelper {
    private final String tag;
    private String url;
    private String filePath;
    /**
     * Only echoed back in Information and Response so the caller can match results. It is never
     * sent to the server.
     */
    private int fileId;
    private boolean getProgress = true;
    /**
     * Insertion order is kept, so the form parts go out in the order of the addParams calls. A
     * repeated key overwrites its earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Non-null while a request is running. It also blocks a second start until finish or stop
     * clears it.
     */
    private Call call;

    /**
     * Package-private: helpers are created through Pool.
     */
    PostFileHelper(String tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    public static PostFileHelper get(String tag) {
        // The url passed here is null, so post(url) must be called before start, which resolves
        // url against Api.BASE_URL.
        return Pool.with(tag, null);
    }

    public PostFileHelper post(String url) {
        this.url = url;
        return this;
    }

    public PostFileHelper postFile(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public PostFileHelper setGetProgress(boolean getProgress) {
        this.getProgress = getProgress;
        return this;
    }

    public PostFileHelper setFileId(int fileId) {
        this.fileId = fileId;
        return this;
    }

    public void addParams(String key, String value) {
        // Params are never cleared after a send.
        params.put(key, value);
    }

    private Information information() {
        return new Information().setTag(tag).setFilePath(filePath).setFileId(fileId);
    }

    public synchronized void start(final PostCallback callback) {
        // A second start while a call is running is ignored, and its callback is never called.
        if (call != null) {
            return;
        }
        final Information information = information();
        MultipartBody.Part part = MultipartUriBody.buildPart(filePath, "file");
        // A null part means the path cannot be sent. The error still arrives through
        // Tools.Handlers like a network result, and call stays null, so start can be tried again.
        if (part == null) {
            Tools.Handlers.post(() -> callback.onError(information, new IOException("not a local file: " + filePath)));
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The file part always comes after the text params.
        RequestBody body = builder.addPart(part).build();
        // The wrapper goes around the finished body, so the counted length includes the params and
        // the multipart framing.
        if (getProgress) {
            body = new ProgressBody(body, information, callback);
        }
        // resolve follows URL rules: a relative url replaces the base's last segment unless the
        // base ends with a slash, and an absolute url replaces the base. If url cannot be
        // resolved, resolve gives null and Request.Builder.url throws.
        Request request = new Request.Builder().url(HttpUrl.get(Api.BASE_URL).resolve(url)).post(body).build();
        call = RetrofitUtils.instanceHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // finish runs before the report, so the helper is already free and out of Pool
                // when the caller hears. A failure caused by stop's cancel is not reported.
                finish();
                if (!c.isCanceled()) {
                    Tools.Handlers.post(() -> callback.onError(information, e));
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response r) throws IOException {
                // This is the package's own result type; OkHttp's response is the fully qualified
                // r.
                Response response = new Response().setTag(tag).setFilePath(filePath).setFileId(fileId).setCode(r.code());
                String text;
                try {
                    // string() reads the whole body into memory. If that read fails, the response
                    // is closed and the failure path runs instead.
                    text = r.body() == null ? null : r.body().string();
                } catch (IOException e) {
                    r.close();
                    onFailure(c, e);
                    return;
                }
                r.close();
                // isSuccessful means a 2xx code. Any other code, for example 413, keeps the
                // server's text as the error response, and the code is set in both cases.
                if (r.isSuccessful()) {
                    response.setResponse(text);
                } else {
                    response.setErrorResponse(text);
                }
                finish();
                Tools.Handlers.post(() -> callback.onResponse(response));
            }
        });
    }

    private synchronized void finish() {
        call = null;
        // Removes the helper from Pool, so a later get with the same tag goes through Pool again.
        Pool.destroy(tag);
    }

    public synchronized void stop() {
        if (call != null) {
            // After cancel, OkHttp ends the call in onFailure. There isCanceled() hides the error,
            // but finish still runs.
            call.cancel();
            call = null;
        }
    }

    /** Counts the bytes written and reports the share sent so far. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Information information;
        private final PostCallback callback;

        ProgressBody(RequestBody body, Information information, PostCallback callback) {
            this.body = body;
            this.information = information;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // This is -1 when a part's length is unknown. The rate then stays 0 for the whole
            // upload.
            final long total = contentLength();
            // A new counter is made on every writeTo, so if the body is written again the count
            // starts from 0. The buffer sends bytes on in chunks, so progress moves in steps
            // rather than byte by byte.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Counted only after super.write returns, so bytes whose write failed are not
                    // counted.
                    written += byteCount;
                    // Example: total 1,000,000 and 8,192 bytes written give a rate of 0.008192.
                    // Each chunk posts its own onProgress.
                    final double rate = total > 0 ? (double) written / total : 0;
                    Tools.Handlers.post(() -> callback.onProgress(information, rate));
                }
            });
            body.writeTo(counting);
            // The last partial chunk waits in the buffer until this flush. Without it, the tail
            // would neither be sent nor counted, and the rate would never reach 1.
            counting.flush();
        }
    }
}
