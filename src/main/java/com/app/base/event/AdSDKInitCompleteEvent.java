/*
 * Immutable holder of one flag reporting whether an initialisation succeeded.
 */
package com.app.base.event;

public class AdSDKInitCompleteEvent {

    /**
     * 是否初始化成功
     */
    private final boolean isSuccess;

    public AdSDKInitCompleteEvent(boolean success) {
        isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
