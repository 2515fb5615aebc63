/*
 * Factory like HttpGsonConverterFactory, but it takes the shared Gson from GsonUtils and an
 * optional RetrofitConverter that may take over response parsing. Retrofit asks it for a converter
 * per declared type. String types get the plain text converter, other response types get
 * RetrofitResponseBodyConverter2 carrying the custom converter, and request bodies are serialized
 * by HttpGsonRequestBodyConverter. The no-argument create leaves converter null, so responses are
 * parsed by the Gson adapter alone.
 */
package com.selrenix.network.converter;

import com.app.lib.gson.GsonUtils;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitConverterFactory2<T> extends Converter.Factory {
    /**
     * Null unless passed in; the same instance is handed to every response converter this factory
     * creates.
     */
    private RetrofitConverter<T> converter;

    public RetrofitConverterFactory2() {
    }

    public RetrofitConverterFactory2(RetrofitConverter<T> converter) {
        this.converter = converter;
    }

    public static <T> RetrofitConverterFactory2<T> create() {
        return new RetrofitConverterFactory2<>();
    }

    public static <T> RetrofitConverterFactory2<T> create(RetrofitConverter<T> converter) {
        return new RetrofitConverterFactory2<>(converter);
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        if (typeToken.getRawType() == String.class) {
            return new StringResponseBodyConverter();
        }
        // The adapter is still built when a custom converter exists, because that converter
        // receives it as an argument.
        TypeAdapter<?> adapter = GsonUtils.getGson().getAdapter(typeToken);
        return new RetrofitResponseBodyConverter2<>(adapter, converter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = GsonUtils.getGson().getAdapter(TypeToken.get(type));
        return new HttpGsonRequestBodyConverter<>(GsonUtils.getGson(), adapter);
    }

}
