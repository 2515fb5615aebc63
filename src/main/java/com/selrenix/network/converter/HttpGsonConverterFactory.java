/*
 * Builds Retrofit body converters that use a supplied Gson instance and can report each raw JSON
 * response text to an optional listener. Retrofit calls responseBodyConverter and
 * requestBodyConverter once per declared type. Each response converter captures the listener held
 * at that moment, so a later setHttpSourceInterceptorListener call reaches only converters created
 * afterwards. String response types skip Gson and the listener.
 */
package com.selrenix.network.converter;

import com.selrenix.network.interceptor.HttpSourceInterceptorListener;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class HttpGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * Optional; null means response converters parse without reporting raw text.
     */
    private HttpSourceInterceptorListener mHttpSourceInterceptorListener;

    public HttpGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public HttpGsonConverterFactory(Gson gson, HttpSourceInterceptorListener mHttpSourceInterceptorListener) {
        this.gson = gson;
        this.mHttpSourceInterceptorListener = mHttpSourceInterceptorListener;
    }

    public static HttpGsonConverterFactory create() {
        return create(new Gson());
    }

    public void setHttpSourceInterceptorListener(HttpSourceInterceptorListener httpSourceInterceptorListener) {
        mHttpSourceInterceptorListener = httpSourceInterceptorListener;
    }

    /**
     * The create overloads reject a null Gson at once instead of failing later inside getAdapter.
     */
    @SuppressWarnings("ConstantConditions") // Guarding public API nullability.
    public static HttpGsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new HttpGsonConverterFactory(gson);
    }

    public static HttpGsonConverterFactory create(Gson gson, HttpSourceInterceptorListener listener) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new HttpGsonConverterFactory(gson, listener);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Declared type String gets the plain text converter, so the body is returned unparsed and
        // no listener is notified.
        TypeToken<?> typeToken = TypeToken.get(type);
        if (typeToken.getRawType() == String.class) {
            return new StringResponseBodyConverter();
        }
        // Gson caches adapters by type, so repeated calls for the same type reuse one adapter.
        TypeAdapter<?> adapter = gson.getAdapter(typeToken);
        return new HttpGsonResponseBodyConverter<>(adapter, mHttpSourceInterceptorListener);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new HttpGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Delegates to the base factory, leaving string conversion as Retrofit's default.
        return super.stringConverter(type, annotations, retrofit);
    }

    public HttpGsonConverterFactory htmlBlocker() {
        return this;
    }
}
