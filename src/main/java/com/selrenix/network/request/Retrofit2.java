/*
 * Assembles OkHttp clients and Retrofit instances for the app's base URL, configured from one
 * lazily created RetrofitOption. okHttpBuilder sets timeouts, a disk cache when enabled, and an
 * ordered interceptor chain. cacheRetrofit and newRetrofit wrap that builder with
 * RetrofitConverterFactory2, while newPostRetrofit builds its own lighter client. Each call
 * creates a new client and Retrofit instance, and nothing is reused between calls.
 */
package com.selrenix.network.request;

import com.app.base.Api;
import com.app.base.config.CacheConfig;
import com.selrenix.network.HttpConstants;
import com.selrenix.network.RetrofitOption;
import com.selrenix.network.converter.RetrofitConverter;
import com.selrenix.network.converter.RetrofitConverterFactory2;
import com.selrenix.network.interceptor.HttpAddHeaderInterceptor;
import com.selrenix.network.interceptor.HttpLocalCacheInterceptor;
import com.selrenix.network.interceptor.HttpLogInterceptor;
import com.selrenix.network.interceptor.HttpResponseInterceptor;
import com.selrenix.network.interceptor.OnlyLocalCacheInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class Retrofit2 {
    /**
     * Holds the options after the first getOption call; newPostRetrofit reads it directly after
     * calling getOption.
     */
    private static RetrofitOption sOption;

    /**
     * Synchronized so concurrent first calls build only one default option object.
     */
    public static synchronized RetrofitOption getOption() {
        if (sOption == null) {
            sOption = RetrofitOption.Builder.Option().build();
        }
        return sOption;
    }

    private static Retrofit newRetrofit(String url, OkHttpClient okHttpClient, Converter.Factory converterFactory) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .build();
    }

    public static OkHttpClient.Builder okHttpBuilder() {
        RetrofitOption option = Retrofit2.getOption();
        // Timeouts are taken in seconds, so an option value of 30 means a 30-second read or
        // connect limit.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .readTimeout(option.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(option.getConnectTimeout(), TimeUnit.SECONDS);
        // Interceptors run in the order added: headers, optional logging, optional local caching,
        // then HttpResponseInterceptor last.
        builder.addInterceptor(new HttpAddHeaderInterceptor());
        if (option.isNeedSaveCache()) {
            // The disk cache goes in the directory from CacheConfig, capped at
            // HttpConstants.HTTP_CACHE_MAX_SIZE.
            builder.cache(new Cache(CacheConfig.INSTANCE.getOKHTTP_DIR(), HttpConstants.HTTP_CACHE_MAX_SIZE));
        }
        if (option.isOpenLog()) {
            builder.addInterceptor(new HttpLogInterceptor(HttpLogInterceptor.Level.BODY));
        }
        if (option.isNetworkCache()) {
            builder.addInterceptor(new HttpLocalCacheInterceptor());
        }
        builder.addInterceptor(new HttpResponseInterceptor());
        return builder;
    }


    /**
     * 仅仅从本地读取缓存
     */
    public static <C> Retrofit cacheRetrofit(RetrofitConverter<C> converter) {
        // OnlyLocalCacheInterceptor is appended after the standard chain, so it runs after
        // HttpResponseInterceptor.
        return newRetrofit(Api.BASE_URL, okHttpBuilder().addInterceptor(new OnlyLocalCacheInterceptor()).build(),
                RetrofitConverterFactory2.create(converter));
    }

    public static <C> Retrofit newRetrofit(RetrofitConverter<C> converter) {
        return newRetrofit(Api.BASE_URL, okHttpBuilder().build(), RetrofitConverterFactory2.create(converter));
    }

    /**
     * Builds a client with headers, optional logging and response interception only, without the
     * disk cache or HttpLocalCacheInterceptor that okHttpBuilder may add.
     */
    public static <C> Retrofit newPostRetrofit(RetrofitConverter<C> converter) {
        RetrofitOption option = Retrofit2.getOption();
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .readTimeout(option.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(option.getConnectTimeout(), TimeUnit.SECONDS);
        builder.addInterceptor(new HttpAddHeaderInterceptor());
        // sOption is non-null here because getOption was called above.
        if (sOption.isOpenLog()) {
            builder.addInterceptor(new HttpLogInterceptor(HttpLogInterceptor.Level.BODY));
        }
        builder.addInterceptor(new HttpResponseInterceptor());
        OkHttpClient client = builder.build();
        return new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(RetrofitConverterFactory2.create(converter))
                .client(client)
                .build();
    }
}
