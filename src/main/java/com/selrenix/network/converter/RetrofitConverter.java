/*
 * Turns raw response text into T, given the Gson adapter for the declared type.
 */
package com.selrenix.network.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;

public interface RetrofitConverter<T> {

    T convert(TypeAdapter<?> typeAdapter, String value) throws IOException;
}
