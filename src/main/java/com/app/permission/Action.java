/*
 * T is the request's payload: permission names, or Void with null.
 */
package com.app.permission;

/**
 * Called with the outcome of a request (granted or denied).
 */
public interface Action<T> {
    void onAction(T data);
}
