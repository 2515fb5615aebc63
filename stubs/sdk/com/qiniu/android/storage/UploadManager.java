// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): the uploader. An
// upload is one form upload, as Qiniu's protocol has it: a multipart POST of "token", "key", optional
// "crc32" and "x:" params, and "file", to Configuration's upload URL, on a background thread; progress
// and the cancellation check follow the bytes written; the end goes to the UpCompletionHandler on the
// main thread with the server's JSON answer. GlobalConfiguration.dns resolves host names when set.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.dns.Dns;
import com.qiniu.android.http.dns.IDnsNetworkAddress;
import com.qiniu.android.utils.AsyncRun;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Configuration config;
    private final OkHttpClient client;

    public UploadManager(Configuration config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .dns(UploadManager::resolve)
                .build();
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        EXECUTOR.execute(() -> {
            JSONObject[] answer = {null};
            ResponseInfo info = upload(file, key, token, options, answer);
            AsyncRun.runInMain(() -> handler.complete(key, info, answer[0]));
        });
    }

    /**
     * Every file goes up as one form request here. The SDK uses resumable, chunked upload for
     * files above its size threshold and retries failed requests on other upload hosts.
     */
    private ResponseInfo upload(File file, String key, String token, UploadOptions options, JSONObject[] answer) {
        if (token == null || token.isEmpty()) return new ResponseInfo(ResponseInfo.InvalidArgument, "no token");
        if (file == null || !file.isFile()) return new ResponseInfo(ResponseInfo.InvalidArgument, "file not found");
        UpCancellationSignal cancel = options == null ? null : options.cancellationSignal;
        if (cancel != null && cancel.isCancelled()) return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
        try {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", token);
            if (key != null) form.addFormDataPart("key", key);
            if (options != null && options.params != null) {
                for (Map.Entry<String, String> e : options.params.entrySet()) {
                    if (e.getKey().startsWith("x:") && e.getValue() != null) form.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            if (options != null && options.checkCrc) form.addFormDataPart("crc32", String.valueOf(crc32(file)));
            String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
            form.addFormDataPart("file", key != null ? key : file.getName(), new FileBody(file, MediaType.get(mime), key, options));
            Request request = new Request.Builder().url(config.uploadUrl()).post(form.build()).build();
            try (Response response = client.newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                if (response.code() != 200) {
                    return new ResponseInfo(response.code(), json.optString("error", response.message()));
                }
                answer[0] = json;
                if (options != null && options.progressHandler != null) {
                    UpProgressHandler p = options.progressHandler;
                    AsyncRun.runInMain(() -> p.progress(key, 1.0));
                }
                return new ResponseInfo(200, null);
            }
        } catch (CancelledException e) {
            return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
        } catch (IOException | JSONException e) {
            return new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()));
        }
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buf)) > 0; ) crc.update(buf, 0, n);
        }
        return crc.getValue();
    }

    private static List<InetAddress> resolve(String host) throws UnknownHostException {
        Dns dns = GlobalConfiguration.getInstance().dns;
        boolean literal = host.equals("localhost") || host.matches("[0-9.]+") || host.contains(":");
        if (dns != null && !literal) {
            List<IDnsNetworkAddress> found = dns.lookup(host);
            if (found != null && !found.isEmpty()) {
                List<InetAddress> out = new ArrayList<>();
                for (IDnsNetworkAddress a : found) out.add(InetAddress.getByName(a.getIpValue()));
                return out;
            }
        }
        return okhttp3.Dns.SYSTEM.lookup(host);
    }

    private static final class CancelledException extends IOException {
    }

    /** The file's bytes, telling progress and asking the cancellation signal as they are written. */
    private final class FileBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final String key;
        private final UploadOptions options;

        FileBody(File file, MediaType type, String key, UploadOptions options) {
            this.file = file;
            this.type = type;
            this.key = key;
            this.options = options;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length(), written = 0;
            try (Source source = Okio.source(file)) {
                for (long n; (n = source.read(sink.getBuffer(), 8192)) != -1; ) {
                    sink.emit();
                    written += n;
                    if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        throw new CancelledException();
                    }
                    if (options != null && options.progressHandler != null && total > 0) {
                        // The last part is the server's answer: 100% comes with it.
                        double percent = 0.95 * written / total;
                        long sent = written;
                        UpProgressHandler p = options.progressHandler;
                        AsyncRun.runInMain(() -> {
                            p.progress(key, sent, total);
                            p.progress(key, percent);
                        });
                    }
                }
            }
        }
    }
}
