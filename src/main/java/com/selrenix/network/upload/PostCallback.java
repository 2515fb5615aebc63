/*
 * Callbacks for upload progress, failure and the final response.
 */
package com.selrenix.network.upload;

public interface PostCallback {

    void onProgress(Information information, double rate);

    void onError(Information information, Throwable error);

    void onResponse(Response response);
}
