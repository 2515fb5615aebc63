/*
 * Callbacks through which Gt3Helper fetches API1 data and reports outcomes.
 */
package com.selrenix.common.gt;

public interface IGtListener {
    void startRequestAPI1(IGtParams iGtParams);

    void onCancelGt();

    void onGtError();

    void onSuccess(String data);

    void onGtReady();
}
