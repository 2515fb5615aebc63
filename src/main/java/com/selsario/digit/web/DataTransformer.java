/*
 * Turns an OkHttp Response into a T and may throw any exception.
 */
package com.selsario.digit.web;

import okhttp3.Response;

public interface DataTransformer<T> {
	public T transform(Response s) throws Exception;
}
