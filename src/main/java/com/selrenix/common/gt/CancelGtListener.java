/*
 * Receives a cancelled or failed verification; isSms reports the sms flow.
 */
package com.selrenix.common.gt;

public interface CancelGtListener {
    void cancel(boolean isSms);
}
