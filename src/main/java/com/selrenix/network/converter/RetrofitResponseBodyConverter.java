/*
 * Turns a Retrofit response body into T by reading it fully as text and closing it. The text then
 * goes to the custom RetrofitConverter along with the adapter, or, when none was given, to the
 * Gson adapter, whose result is cast to T without a check.
 */
package com.selrenix.network.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class RetrofitResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<?> adapter;
    private RetrofitConverter<T> converter;

    public RetrofitResponseBodyConverter(TypeAdapter<?> adapter, RetrofitConverter<T> converter) {
        this.adapter = adapter;
        this.converter = converter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        String value = responseBody.string();
        responseBody.close();
        if (converter != null) {
            return converter.convert(adapter, value);
        } else {
            return (T) adapter.fromJson(value);
        }
    }
}
