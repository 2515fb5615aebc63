/*
 * When the device reports no connection, rewrites the request so OkHttp answers only from its
 * cache. Entries up to the configured network cache timeout in days stale are accepted; online
 * requests pass through unchanged.
 */
package com.selrenix.network.interceptor;

import com.app.tool.Tools;
import com.selrenix.network.request.OkRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLocalCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With onlyIfCached and no usable cached entry, OkHttp returns a 504 response instead of
        // using the network.
        if (!Tools.Net.isConnected()) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(OkRequest.getOption().getNetworkCacheTimeout(), TimeUnit.DAYS)
                    .build();
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        return chain.proceed(request);
    }

}
