package com.selrenix.network.interceptor;

import com.app.lib.log.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each call: the request line and the response status always, the headers from HEADERS on,
 * and the text bodies (JSON pretty-printed through JsonFormat) at BODY.
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "okhttp";

    public enum Level {
        BASIC, HEADERS, BODY
    }

    private final Level level;

    public HttpLogInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean logHeaders = level != Level.BASIC;
        boolean logBody = level == Level.BODY;
        LogUtils.d(TAG, "--> " + request.method() + " " + request.url());
        if (logHeaders) logHeaders(request.headers());
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            JsonFormat.d(TAG, buffer.readString(StandardCharsets.UTF_8));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtils.e(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        LogUtils.d(TAG, "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + tookMs + "ms)");
        if (logHeaders) logHeaders(response.headers());
        ResponseBody body = response.body();
        if (logBody && body != null && isText(body.contentType())) {
            // peekBody leaves the body for the caller to read.
            JsonFormat.d(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private static void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            LogUtils.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return true;
        String subtype = type.subtype();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }
}
