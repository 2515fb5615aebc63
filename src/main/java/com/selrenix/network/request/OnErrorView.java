/*
 * Receives a request error: an HTTP status, or -1 for a transport failure, a finish flag and a
 * message.
 */
package com.selrenix.network.request;

public interface OnErrorView {
    void onError(int errorCode,boolean isFinish,String msg);
}
