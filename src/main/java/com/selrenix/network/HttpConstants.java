/*
 * Cache constants; MAX_CACHE_TIME is 30 days in ms, long-typed because 2,592,000,000 overflows
 * int.
 */
package com.selrenix.network;

import com.app.tool.ByteUnit;

public interface HttpConstants {
    //http本地缓存的大小
    long HTTP_CACHE_MAX_SIZE = ByteUnit.MB.toB(100);

    long MAX_CACHE_TIME = 30L * 24 * 60 * 60 * 1000;
}
