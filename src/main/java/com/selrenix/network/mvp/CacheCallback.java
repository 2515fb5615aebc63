/*
 * Turns Retrofit's two-way Callback into one hook, so a cache read that finds nothing needs no
 * separate path.
 */
package com.selrenix.network.mvp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for reads from the local cache: every answer goes to onSuccessResponse (a cache miss
 * arrives as an unsuccessful response), and a failure is dropped, as there is nothing to show.
 */
public abstract class CacheCallback<T> implements Callback<T> {

    public abstract void onSuccessResponse(Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Nothing is filtered here, so the subclass must check isSuccessful() and the body itself.
        onSuccessResponse(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
