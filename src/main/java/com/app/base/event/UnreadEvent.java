/*
 * Immutable holder of one flag telling whether anything unread exists.
 */
package com.app.base.event;

public class UnreadEvent {
    private boolean isHasUnRead;

    public UnreadEvent(boolean isHasUnRead) {
        this.isHasUnRead = isHasUnRead;
    }

    public boolean isHasUnRead() {
        return isHasUnRead;
    }
}
