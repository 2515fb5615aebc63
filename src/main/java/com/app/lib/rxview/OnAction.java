/*
 * A one-value callback; RxView's debounce and long-press helpers pass it the view.
 */
package com.app.lib.rxview;

public interface OnAction<T> {
    void action(T t);
}
