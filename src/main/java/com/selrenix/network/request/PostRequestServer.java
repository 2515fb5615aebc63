/*
 * Request server that always uses the post Retrofit client. While the host is active, every
 * successful body, including a null one, goes to iView with cache set to false.
 */
package com.selrenix.network.request;

public abstract class PostRequestServer<API, BODY, T extends PostRequestServer>
        extends BaseRequestServer<API, BODY, T> {
    @Override
    protected void result(BODY body) {
        if (isActive() && iView != null) {
            iView.onResponse(false, body);
        }
    }

    @Override
    protected final boolean isPost() {
        return true;
    }
}
