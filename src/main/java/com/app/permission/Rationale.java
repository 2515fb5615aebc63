/*
 * A request stays waiting until the rationale calls execute or cancel on the executor it was
 * given.
 */
package com.app.permission;

import android.content.Context;

/**
 * Shown before a request that the user turned down before; the executor goes on with the request
 * or cancels it (cancel reads as denied).
 */
public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);

    interface RequestExecutor {
        void execute();

        void cancel();
    }
}
