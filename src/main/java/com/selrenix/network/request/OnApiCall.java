/*
 * Turns a created API interface into the Retrofit Call to send.
 */
package com.selrenix.network.request;

import retrofit2.Call;

public interface OnApiCall<API, BODY> {
    Call<BODY> call(API api);
}
