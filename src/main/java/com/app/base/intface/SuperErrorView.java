/*
 * Callers use onNetError when an HTTP status code is known and onError otherwise.
 */
package com.app.base.intface;

/**
 * A view that shows load failures: an HTTP error with its code, or any other error message.
 */
public interface SuperErrorView {
    void onNetError(int code, String message);

    void onError(String message);
}
