/*
 * Filters the cookies a request will carry. It returns a new list and leaves the input untouched.
 */
package com.selsario.digit.persistentcookiejar.interceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Sends a secure cookie only over https, and never an empty one. */
public class LoadCookieInterceptor implements CookieInterceptor {

    @Override
    public List<Cookie> intercept(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> sent = new ArrayList<>();
        for (Cookie c : cookies) {
            // For a secure cookie, a plain http URL gives false for isHttps, so the cookie is left
            // out; for an https URL it is kept.
            if (!c.value().isEmpty() && (!c.secure() || url.isHttps())) sent.add(c);
        }
        return sent;
    }
}
