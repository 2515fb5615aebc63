/*
 * Immutable holder of one refresh flag, set in the constructor and only read afterwards.
 */
package com.app.base.event;

public class InterestRefreshIcon {
    private boolean isRefresh;

    public InterestRefreshIcon(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }
}
