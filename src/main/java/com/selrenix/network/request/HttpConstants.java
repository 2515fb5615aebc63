/*
 * HTTP cache limits: size from ByteUnit.MB.toB(100L), and a maximum age of 30 days as
 * 2,592,000,000 ms.
 */
package com.selrenix.network.request;

import com.app.tool.ByteUnit;

public interface HttpConstants {
    //设置缓存大小
    long HTTP_CACHE_MAX_SIZE = ByteUnit.MB.toB(100L);
    //缓存策略，最大缓存时间
    long MAX_CACHE_TIME = 30L * 24 * 60 * 60 * 1000;

}
