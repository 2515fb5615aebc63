/*
 * Holds one int type; the no-argument constructor leaves it at Java's default of 0.
 */
package com.app.base.event;

public class RefreshCommentEvent {
    private int type;

    public RefreshCommentEvent(int type) {
        this.type = type;
    }

    public RefreshCommentEvent() {
    }

    public int getType() {
        return type;
    }
}
