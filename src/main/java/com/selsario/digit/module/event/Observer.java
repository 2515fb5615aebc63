/*
 * Receives events posted through EventCenter under the ids it registered for.
 */
package com.selsario.digit.module.event;

/**
 * 观察者模式的观察者
 *
 */
public interface Observer {

    public void onEvent(String id, Object... params);
}
