package com.selsario.digit.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * 缓存接口
 *
 *
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * 添加cookies到缓存
     *
     * @param cookies 收集url cookie
     */
    void addAll(Collection<Cookie> cookies);

    /**
     * 删除缓存cookies
     */
    void clear();
}
