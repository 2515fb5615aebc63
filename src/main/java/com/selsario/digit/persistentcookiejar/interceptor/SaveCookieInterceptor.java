/*
 * Filters the cookies a response sets before the jar stores them. Whatever this leaves out,
 * PersistentCookieJar deletes from its cache and storage.
 */
package com.selsario.digit.persistentcookiejar.interceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Keeps what a response sets, less the cookies it deletes (value "deleted", empty, or already expired). */
public class SaveCookieInterceptor implements CookieInterceptor {

    @Override
    public List<Cookie> intercept(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : cookies) {
            // An expiry exactly equal to now still counts as live. A cookie whose expiry is an
            // hour past is dropped.
            if (!c.value().isEmpty() && !"deleted".equals(c.value()) && c.expiresAt() >= now) kept.add(c);
        }
        return kept;
    }
}
