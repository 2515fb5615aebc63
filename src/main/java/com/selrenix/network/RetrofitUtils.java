/*
 * Builds Retrofit service proxies against Api.BASE_URL. Most methods start from newOkHttpBuilder,
 * which sets timeouts, logging, cache and interceptors from the static sOption; postCreate alone
 * assembles its own client. instance and instanceHttpClient lazily share one client and one
 * Retrofit under the class lock. The newCreate and newLocal methods build a fresh client on each
 * call and differ only in the converter and in an extra OnlyLocalCacheInterceptor.
 */
package com.selrenix.network;

import com.app.base.Api;
import com.app.base.config.CacheConfig;
import com.app.lib.gson.GsonUtils;
import com.selrenix.network.converter.HttpGsonConverterFactory;
import com.selrenix.network.interceptor.HttpAddHeaderInterceptor;
import com.selrenix.network.interceptor.HttpLocalCacheInterceptor;
import com.selrenix.network.interceptor.HttpLogInterceptor;
import com.selrenix.network.interceptor.HttpResponseInterceptor;
import com.selrenix.network.interceptor.HttpSourceInterceptorListener;
import com.selrenix.network.interceptor.OnlyLocalCacheInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 网络框架工厂类
 */
public class RetrofitUtils {

    /**
     * Starts as the default build. Nothing in this class replaces it, and getOption rebuilds it
     * only if it is null.
     */
    private static RetrofitOption sOption = RetrofitOption.Builder.Option().build();

    /**
     * One disk cache for the directory, shared by every client built here and by OkRequest's.
     */
    private static Cache sCache;

    /**
     * Created on the first call, and synchronized so that concurrent first calls cannot make two
     * Cache objects over one directory. Its size comes from HttpConstants, not from sOption.
     */
    public static synchronized Cache sharedCache() {
        if (sCache == null) {
            sCache = new Cache(CacheConfig.INSTANCE.getOKHTTP_DIR(),
                    HttpConstants.HTTP_CACHE_MAX_SIZE);
        }
        return sCache;
    }

    public static synchronized RetrofitOption getOption() {
        if (sOption == null) {
            sOption = RetrofitOption.Builder.Option().build();
        }
        return sOption;
    }

    /**
     * The default converter is HttpGsonConverterFactory over GsonUtils' Gson, with no listener and
     * no htmlBlocker.
     */
    private static Retrofit newRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        return newRetrofit(baseUrl, okHttpClient, HttpGsonConverterFactory.create(
                GsonUtils.getGson()));
    }

    private static Retrofit newRetrofit(String baseUrl, OkHttpClient okHttpClient,
            Converter.Factory factory) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(factory)
                .build();
    }

    /**
     * 创建缓存客服端
     */
    public static OkHttpClient.Builder newOkHttpBuilder() {
        OkHttpClient.Builder client = new OkHttpClient().newBuilder()
                .readTimeout(sOption.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(sOption.getConnectTimeout(), TimeUnit.SECONDS);
        // Interceptors run in the order added, so headers are added first and
        // HttpResponseInterceptor sits innermost. Interceptors that callers append later sit
        // inside it.
        client.addInterceptor(new HttpAddHeaderInterceptor());
        // When isNeedSaveCache is false the client has no disk cache; when it is true, each such
        // client uses the single sharedCache instance.
        if (sOption.isNeedSaveCache()) {
            client.cache(sharedCache());
        }
        if (sOption.isOpenLog()) {
            client.addInterceptor(new HttpLogInterceptor(
                    HttpLogInterceptor.Level.BODY));
        }
        if (sOption.isNetworkCache()) {
            client.addInterceptor(new HttpLocalCacheInterceptor());
        }
        client.addInterceptor(new HttpResponseInterceptor());
        // Returned unbuilt so that callers can append interceptors before build.
        return client;
    }

    /**
     * 默认缓存OKHttpClick
     */
    private static OkHttpClient sHttpClient;
    /**
     * 默认缓存Retrofit
     */
    private static Retrofit sRetrofit;

    /**
     * 同步获取默认缓存Retrofit
     */
    public static synchronized <T> T instance(Class<T> tClass) {
        // Each field is created on first use, and the class lock keeps exactly one of each. A
        // client made earlier by instanceHttpClient is reused here.
        if (sRetrofit == null) {
            if (sHttpClient == null) {
                sHttpClient = newOkHttpBuilder().build();
            }
            sRetrofit = newRetrofit(Api.BASE_URL, sHttpClient);
        }
        // create returns a new proxy on each call, all backed by the shared Retrofit.
        return sRetrofit.create(tClass);
    }

    public static synchronized OkHttpClient instanceHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = newOkHttpBuilder().build();
        }
        return sHttpClient;
    }

    /**
     * Builds a new OkHttpClient and Retrofit on every call, so no client is reused.
     */
    public static <T> T newCreate(Class<T> classz) {
        OkHttpClient httpClient = newOkHttpBuilder().build();
        return newRetrofit(Api.BASE_URL, httpClient).create(classz);
    }

    /**
     * 创建缓存retorfit
     */
    public static <T> T newCreate(Class<T> classz, HttpSourceInterceptorListener listener) {
        OkHttpClient httpClient = newOkHttpBuilder().build();
        // The listener goes to the converter factory, not to an interceptor.
        return newRetrofit(Api.BASE_URL, httpClient,
                HttpGsonConverterFactory.create(GsonUtils.getGson(), listener)).create(classz);
    }

    /**
     * 创建缓存retorfit
     */
    public static <T> T newCreateHtmlBlock(Class<T> classz) {
        OkHttpClient httpClient = newOkHttpBuilder().build();
        return newRetrofit(Api.BASE_URL, httpClient,
                HttpGsonConverterFactory.create(GsonUtils.getGson()).htmlBlocker())
                .create(classz);
    }

    /**
     * 创建本地缓存retorfit
     */
    public static <T> T newLocalCache(Class<T> classz) {
        // OnlyLocalCacheInterceptor is appended after HttpResponseInterceptor, which makes it the
        // innermost application interceptor.
        OkHttpClient httpClient = newOkHttpBuilder().addInterceptor(
                new OnlyLocalCacheInterceptor()).build();
        return newRetrofit(Api.BASE_URL, httpClient).create(classz);
    }

    /**
     * Same client setup as newLocalCache, with the htmlBlocker converter of newCreateHtmlBlock.
     */
    public static <T> T newLocalHtmlBlockerCache(Class<T> classz) {
        OkHttpClient httpClient = newOkHttpBuilder().addInterceptor(
                new OnlyLocalCacheInterceptor()).build();
        return newRetrofit(Api.BASE_URL, httpClient,
                HttpGsonConverterFactory.create(GsonUtils.getGson())
                        .htmlBlocker()).create(classz);
    }

    /**
     * 创建本地缓存retorfit
     */
    public static <T> T newLocalCache(Class<T> classz, HttpSourceInterceptorListener listener) {
        OkHttpClient httpClient = newOkHttpBuilder().addInterceptor(
                new OnlyLocalCacheInterceptor()).build();
        return newRetrofit(Api.BASE_URL, httpClient,
                HttpGsonConverterFactory.create(GsonUtils.getGson(),
                        listener)).create(classz);
    }

    /**
     * 提交时才会使用
     */

    public static <T> T postCreate(Class<T> classz) {
        // Skips newOkHttpBuilder: timeouts are always 180 seconds, with no disk cache and no
        // local-cache interceptors. Only logging still follows sOption.
        OkHttpClient.Builder client = new OkHttpClient().newBuilder()
                .readTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS);
        client.addInterceptor(new HttpAddHeaderInterceptor());
        if (sOption.isOpenLog()) {
            client.addInterceptor(new HttpLogInterceptor(
                    HttpLogInterceptor.Level.BODY));
        }
        client.addInterceptor(new HttpResponseInterceptor());
        OkHttpClient httpClient = client.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(
                        HttpGsonConverterFactory.create(
                                GsonUtils.getGson()))
                .client(httpClient)
                .build();

        return retrofit.create(classz);
    }
}
