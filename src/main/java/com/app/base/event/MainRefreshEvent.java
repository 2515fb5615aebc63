/*
 * Immutable holder of one int position fixed at construction.
 */
package com.app.base.event;

public class MainRefreshEvent {
    private int position;

    public MainRefreshEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
