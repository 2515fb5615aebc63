/*
 * Changes the headers of answers coming back through the OkHttp chain so the cache can store them.
 * Requests pass on unchanged, and every answer that is not changed is returned exactly as
 * received.
 */
package com.selrenix.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Response side of the chain: a successful GET answer that the server sent without caching rules
 * (or with an old "Pragma: no-cache") is marked "public, max-age=0", so it may be kept and served
 * stale by the local-cache readers, which ask with their own max-stale.
 */
public class HttpResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // TextUtils.isEmpty treats a missing header (null) and an empty value alike. A
        // Cache-Control the server did send is kept as it is, whatever it says.
        if (!"GET".equals(request.method()) || !response.isSuccessful()
                || !TextUtils.isEmpty(response.header("Cache-Control"))) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=0")
                .build();
    }
}
