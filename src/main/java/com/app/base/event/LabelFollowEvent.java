/*
 * Immutable holder of a follow flag fixed at construction.
 */
package com.app.base.event;

public class LabelFollowEvent {
    private boolean isFollow;

    public LabelFollowEvent(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
