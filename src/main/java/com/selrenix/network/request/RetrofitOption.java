/*
 * Holds network timeout and HTTP cache settings that stay fixed once built. The only way to get an
 * instance is Builder.Option(), then any with-setters, then build(), which copies every builder
 * field into a new option. The option exposes getters only.
 */
package com.selrenix.network.request;

import com.app.tool.ByteUnit;

public class RetrofitOption {
    private int cacheTimeout;
    private int connectTimeout;
    private long httpCacheMaxSize;
    private boolean isNeedSaveCache;
    private boolean networkCache;
    private int networkCacheTimeout;
    private int readTimeout;

    private RetrofitOption() {
    }

    public int getCacheTimeout() {
        return this.cacheTimeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public long getHttpCacheMaxSize() {
        return this.httpCacheMaxSize;
    }

    public int getNetworkCacheTimeout() {
        return this.networkCacheTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public boolean isNeedSaveCache() {
        return this.isNeedSaveCache;
    }

    public boolean isNetworkCache() {
        return this.networkCache;
    }

    public static final class Builder {
        private boolean networkCache = false;
        private boolean isNeedSaveCache = true;
        /**
         * Defaults used when a with-setter is not called: connect and read timeouts of 180, a
         * cache timeout of 90 and a network cache timeout of 30. Network caching is off and cache
         * saving is on. No unit is attached to these numbers here.
         */
        private int connectTimeout = 180;
        private int readTimeout = 180;
        private int cacheTimeout = 90;
        private int networkCacheTimeout = 30;
        /**
         * The default maximum cache size is the result of ByteUnit.MB.toB(100L), which the getter
         * returns as a long.
         */
        private long httpCacheMaxSize = ByteUnit.MB.toB(100L);

        private Builder() {
        }

        public static Builder Option() {
            return new Builder();
        }

        /**
         * Each call returns a new instance, so one builder can produce several options, and later
         * with-calls leave options already built unchanged. No value is range-checked, so zero or
         * negative settings pass straight through.
         */
        public RetrofitOption build() {
            RetrofitOption option = new RetrofitOption();
            option.readTimeout = this.readTimeout;
            option.connectTimeout = this.connectTimeout;
            option.httpCacheMaxSize = this.httpCacheMaxSize;
            option.networkCache = this.networkCache;
            option.networkCacheTimeout = this.networkCacheTimeout;
            option.cacheTimeout = this.cacheTimeout;
            option.isNeedSaveCache = this.isNeedSaveCache;
            return option;
        }

        public Builder withCacheTimeout(int cacheTimeout) {
            this.cacheTimeout = cacheTimeout;
            return this;
        }

        public Builder withConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder withHttpCacheMaxSize(long httpCacheMaxSize) {
            this.httpCacheMaxSize = httpCacheMaxSize;
            return this;
        }

        public Builder withIsNeedSaveCache(boolean isNeedSaveCache) {
            this.isNeedSaveCache = isNeedSaveCache;
            return this;
        }

        public Builder withNetworkCache(boolean networkCache) {
            this.networkCache = networkCache;
            return this;
        }

        public Builder withNetworkCacheTimeout(int networkCacheTimeout) {
            this.networkCacheTimeout = networkCacheTimeout;
            return this;
        }

        public Builder withReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
    }
}
