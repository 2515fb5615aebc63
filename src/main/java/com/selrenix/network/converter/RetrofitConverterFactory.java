/*
 * Retrofit converter factory built on the shared Gson from GsonUtils. Responses declared as String
 * go to StringResponseBodyConverter. Any other type gets a Gson adapter, wrapped in
 * RetrofitResponseBodyConverter together with the optional RetrofitConverter hook. Request bodies
 * always use HttpGsonRequestBodyConverter with an adapter for the parameter type.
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

public class RetrofitConverterFactory<T> extends Converter.Factory {

    /**
     * Null when built through the no-argument constructor or create(), in which case the adapter
     * parses responses directly.
     */
    private RetrofitConverter<T> converter;

    public static <T> RetrofitConverterFactory<T> create() {
        return new RetrofitConverterFactory<>();
    }

    public static <T> RetrofitConverterFactory<T> create(RetrofitConverter<T> converter) {
        return new RetrofitConverterFactory<>(converter);
    }

    public RetrofitConverterFactory() {
    }


    public RetrofitConverterFactory(RetrofitConverter<T> converter) {
        this.converter = converter;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        if (typeToken.getRawType() == String.class) {
            return new StringResponseBodyConverter();
        } else {
            // Looked up for each declared type: a method returning BaseResult gets Gson's adapter
            // for BaseResult.
            TypeAdapter<?> typeAdapter = GsonUtils.getGson().getAdapter(typeToken);
            return new RetrofitResponseBodyConverter<>(typeAdapter, converter);
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> typeAdapter = GsonUtils.getGson().getAdapter(TypeToken.get(type));
        return new HttpGsonRequestBodyConverter<>(GsonUtils.getGson(), typeAdapter);
    }
}
