/*
 * Builds the OkHttp clients and Retrofit instances that the request servers use. getOption lazily
 * creates one shared RetrofitOption. okHttpBuilder applies its timeouts, no proxy and a header
 * interceptor, adds the shared cache, debug logging and local-cache interceptor when enabled, and
 * finally a response interceptor. newRetrofit and cacheRetrofit wrap that builder with a converter
 * factory for a given RetrofitConverter, while newPostRetrofit builds its own client without the
 * cache pieces. instance reuses one static Retrofit to create API proxies, and post builds a new
 * one on every call.
 */
package com.selrenix.network.request;

import com.app.base.Api;
import com.selrenix.network.RetrofitUtils;
import com.selrenix.network.converter.RetrofitConverter;
import com.selrenix.network.converter.RetrofitConverterFactory;
import com.selrenix.network.interceptor.HttpAddHeaderInterceptor;
import com.selrenix.network.interceptor.HttpLocalCacheInterceptor;
import com.selrenix.network.interceptor.HttpLogInterceptor;
import com.selrenix.network.interceptor.HttpResponseInterceptor;
import com.selrenix.network.interceptor.OnlyLocalCacheInterceptor;

import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 网络请求
 *
 */
public class OkRequest {

    private static RetrofitOption sOption;
    private static Retrofit sRetrofit;

    /**
     * Returns a new RequestServer for the given API interface on every call.
     */
    public static <API, BODY> RequestServer<API, BODY> server(Class<API> apiClass) {
        return new RequestServer<>(apiClass);
    }

    /**
     * Built once under the class lock, so every client built here uses the same timeouts and cache
     * flags.
     */
    public synchronized static RetrofitOption getOption() {
        if (sOption == null) {
            sOption = RetrofitOption.Builder.Option().build();
        }
        return sOption;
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
     * Each call returns a fresh builder, so a caller such as cacheRetrofit can add interceptors
     * without affecting others. Interceptors run in the order they are added: the header
     * interceptor sees each request first, and HttpResponseInterceptor comes last among these.
     */
    public static OkHttpClient.Builder okHttpBuilder() {
        RetrofitOption option = getOption();
        //初始化okhttp
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .readTimeout(option.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(option.getConnectTimeout(), TimeUnit.SECONDS);
        // NO_PROXY makes every request connect directly, ignoring any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        builder.addInterceptor(new HttpAddHeaderInterceptor());
        if (option.isNeedSaveCache()) {
            //设置缓存地址
            // RetrofitUtils' cache, since a cache directory must have a single owner.
            builder.cache(RetrofitUtils.sharedCache());
        }
        if (Api.logDebugs) {
            builder.addInterceptor(new HttpLogInterceptor(HttpLogInterceptor.Level.BODY));
        }
        if (option.isNetworkCache()) {
            builder.addInterceptor(new HttpLocalCacheInterceptor());
        }
        builder.addInterceptor(new HttpResponseInterceptor());
        return builder;
    }

    /**
     * OnlyLocalCacheInterceptor is added after all the standard interceptors, so it is the last
     * one in this client's chain.
     */
    public static <C> Retrofit cacheRetrofit(RetrofitConverter<C> iResponseConvert) {
        return newRetrofit(Api.BASE_URL, okHttpBuilder()
                .addInterceptor(new OnlyLocalCacheInterceptor())
                .build(), RetrofitConverterFactory.create(iResponseConvert));
    }

    public static <C> Retrofit newRetrofit(RetrofitConverter<C> iResponseConvert) {
        return newRetrofit(Api.BASE_URL, okHttpBuilder()
                .build(), RetrofitConverterFactory.create(iResponseConvert));
    }

    /**
     * Passes null as the converter, unlike the overloads that take a RetrofitConverter.
     */
    public static Retrofit newRetrofit() {
        return newRetrofit(Api.BASE_URL, okHttpBuilder()
                .build(), RetrofitConverterFactory.create(null));
    }

    /**
     * Leaves out the shared cache and HttpLocalCacheInterceptor that okHttpBuilder may add; the
     * timeouts, proxy and other interceptors are the same.
     */
    public static <C> Retrofit newPostRetrofit(RetrofitConverter<C> iResponseConvert) {
        RetrofitOption option = getOption();
        //初始化okhttp
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .readTimeout(option.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(option.getConnectTimeout(), TimeUnit.SECONDS);
        builder.proxy(Proxy.NO_PROXY);
        builder.addInterceptor(new HttpAddHeaderInterceptor());
        if (Api.logDebugs) {
            builder.addInterceptor(new HttpLogInterceptor(HttpLogInterceptor.Level.BODY));
        }
        builder.addInterceptor(new HttpResponseInterceptor());
        OkHttpClient okHttpClient = builder.build();

        //设置请求地址
        return new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(RetrofitConverterFactory.create(iResponseConvert))
                .client(okHttpClient)
                .build();
    }

    /**
     * The Retrofit is built on the first call and reused afterwards, with a new API proxy returned
     * each time.
     */
    public synchronized static <T> T instance(Class<T> cls) {
        if (sRetrofit == null) {
            sRetrofit = newRetrofit(Api.BASE_URL, okHttpBuilder()
                    .build(), RetrofitConverterFactory.create());
        }
        return sRetrofit.create(cls);
    }

    /**
     * Builds a new client and Retrofit on every call and keeps neither.
     */
    public synchronized static <T> T post(Class<T> cls) {
        return newPostRetrofit(null).create(cls);
    }

    private static class X509 implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    private static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {

        }

        return ssfFactory;
    }

    private static class TrustAllCerts implements X509TrustManager
    {

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {

        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {

        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }

}
