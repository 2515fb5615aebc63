/*
 * Read-only bundle of network settings: timeouts, logging, cache switches and cache size.
 * Instances come only from the nested Builder, whose fields start at defaults and are copied one
 * by one into a fresh RetrofitOption in build. The class has getters but no setters, so a built
 * option cannot change.
 */
package com.selrenix.network;

import com.app.tool.ByteUnit;
import com.app.tool.Tools;

/**
 * 网络框架配置类
 */
@SuppressWarnings("WeakerAccess")
public class RetrofitOption {

    //是否开启网络缓存
    private boolean networkCache;
    //日志打印
    private boolean isOpenLog;
    //是否需要缓存
    private boolean isNeedSaveCache;
    //连接超时式结束请求
    private int connectTimeout;
    //读取数据超时
    private int readTimeout;
    //缓存超时时间
    private int cacheTimeout;
    //网络缓存超时时间
    private int networkCacheTimeout;
    //网络缓存最大容量
    private long httpCacheMaxSize;

    /**
     * Private so that the nested Builder is the only way to create one.
     */
    private RetrofitOption() {
    }

    public boolean isNetworkCache() {
        return networkCache;
    }

    public boolean isOpenLog() {
        return isOpenLog;
    }

    public boolean isNeedSaveCache() {
        return isNeedSaveCache;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    public int getNetworkCacheTimeout() {
        return networkCacheTimeout;
    }

    public long getHttpCacheMaxSize() {
        return httpCacheMaxSize;
    }

    /**
     * Each with method overwrites one default and returns this for chaining. The Builder stays
     * usable after build, because build copies values rather than sharing them.
     */
    public static final class Builder {

        private boolean networkCache = false;
        /**
         * Defaults to Tools.App.isAppDebug() as evaluated when this Builder is constructed.
         */
        private boolean isOpenLog = Tools.App.isAppDebug();
        private boolean isNeedSaveCache = true;
        /**
         * RetrofitUtils applies these in seconds, so 180 means three minutes.
         */
        private int connectTimeout = 180;
        private int readTimeout = 180;
        /**
         * Defaults to 90 (30 * 3), three times networkCacheTimeout; no unit is fixed by this
         * class.
         */
        private int cacheTimeout = 30 * 3;
        private int networkCacheTimeout = 30;
        private long httpCacheMaxSize = ByteUnit.MB.toB(100);

        private Builder() {
        }

        /**
         * Static entry point, used as Builder.Option().withReadTimeout(60).build().
         */
        public static Builder Option() {
            return new Builder();
        }

        public Builder withNetworkCache(boolean val) {
            networkCache = val;
            return this;
        }

        public Builder withIsOpenLog(boolean val) {
            isOpenLog = val;
            return this;
        }

        public Builder withIsNeedSaveCache(boolean val) {
            isNeedSaveCache = val;
            return this;
        }

        public Builder withConnectTimeout(int val) {
            connectTimeout = val;
            return this;
        }

        public Builder withReadTimeout(int val) {
            readTimeout = val;
            return this;
        }

        public Builder withCacheTimeout(int val) {
            cacheTimeout = val;
            return this;
        }

        public Builder withNetworkCacheTimeout(int val) {
            networkCacheTimeout = val;
            return this;
        }

        public Builder withHttpCacheMaxSize(long val) {
            httpCacheMaxSize = val;
            return this;
        }

        /**
         * Makes a new RetrofitOption on every call, so two builds give independent objects holding
         * the Builder's current values.
         */
        public RetrofitOption build() {
            RetrofitOption retrofitOption = new RetrofitOption();
            retrofitOption.readTimeout = readTimeout;
            retrofitOption.connectTimeout = connectTimeout;
            retrofitOption.httpCacheMaxSize = httpCacheMaxSize;
            retrofitOption.networkCache = networkCache;
            retrofitOption.isOpenLog = isOpenLog;
            retrofitOption.networkCacheTimeout = networkCacheTimeout;
            retrofitOption.cacheTimeout = cacheTimeout;
            retrofitOption.isNeedSaveCache = isNeedSaveCache;
            return retrofitOption;
        }
    }
}
