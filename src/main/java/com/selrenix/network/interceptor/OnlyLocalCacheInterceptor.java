/*
 * Forces every request to be answered from OkHttp's cache alone, whatever the connectivity,
 * accepting entries up to the configured cache timeout in days stale. A cache miss yields OkHttp's
 * 504 response rather than a network call.
 */
package com.selrenix.network.interceptor;

import com.selrenix.network.request.OkRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OnlyLocalCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on each request, and this uses getCacheTimeout rather than the network cache
        // timeout used by the offline-only interceptor.
        int cacheTimeout = OkRequest.getOption().getCacheTimeout();
        CacheControl cacheControl = new CacheControl.Builder()
                .onlyIfCached()
                .maxStale(cacheTimeout, TimeUnit.DAYS)
                .build();
        request = request.newBuilder()
                .cacheControl(cacheControl)
                .build();
        return chain.proceed(request);
    }
}
