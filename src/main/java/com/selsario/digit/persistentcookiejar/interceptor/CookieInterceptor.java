/*
 * Declares a hook that takes a request URL and its cookies and returns a cookie list.
 */
package com.selsario.digit.persistentcookiejar.interceptor;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieInterceptor {
    public List<Cookie> intercept(HttpUrl url, List<Cookie> cookies);
}
