/*
 * OkHttp interceptor that adds a User-Agent header to each request, built from app version, OS
 * release and device maker and model. It also adds an Authorization header when the login helper
 * returns a non-empty value, then passes the rebuilt request down the chain.
 */
package com.selrenix.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.app.base.utils.LoginUtils;
import com.app.kotlin.CharsUtilKt;
import com.app.tool.Tools;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpAddHeaderInterceptor implements Interceptor {
    /**
     * Computed once at class load, so every request in the process sends the same value.
     */
    static final String USER_AGENT = getUserAgent();

    public static String getUserAgent() {
        try {
            // Produces, for example, "Selrenix/1.2.0 OS/Android13 Model/Xiaomi-Mi-11". Spaces in the
            // model are replaced with dashes.
            return CharsUtilKt.append(
                    "Selrenix/",
                    Tools.App.getVersionName(),
                    " OS/Android",
                    Build.VERSION.RELEASE,
                    " Model/",
                    Build.MANUFACTURER,
                    "-",
                    Build.MODEL.replaceAll(" ", "-")
            );
        } catch (Exception ignored) {
            // If building the full string throws, the fallback drops the Model part and keeps app
            // version and OS release.
            return CharsUtilKt.append(
                    "Selrenix/",
                    Tools.App.getVersionName(),
                    " OS/Android",
                    Build.VERSION.RELEASE
            );
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // addHeader appends rather than replaces, so a User-Agent already on the request is kept
        // next to this one.
        requestBuilder.addHeader("User-Agent", USER_AGENT);
        // The token is read on every request, so a login or logout takes effect on the next call;
        // an empty or null value adds no header.
        if (!TextUtils.isEmpty(LoginUtils.getAuthorization())) {
            requestBuilder.addHeader("Authorization", LoginUtils.getAuthorization());
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
