/*
 * Share parameters whose image is rendered asynchronously and delivered to a listener.
 */
package com.selrenix.common.share;

public interface IImageShareParams extends IShareParams {
    void shareImage(ShareImageListener shareImageListener);
}
