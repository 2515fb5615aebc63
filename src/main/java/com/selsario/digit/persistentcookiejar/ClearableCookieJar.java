package com.selsario.digit.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * 接口清除cookie和重新加载cookie
 */
public interface ClearableCookieJar extends CookieJar
{

    /**
     * Clear the cookie from the storage.
     */
    void clear();

    /**
     * Reloads the cookies kept in storage into the jar.
     */
    void reLoadCookie();
}
