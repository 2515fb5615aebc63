/*
 * Receives the collect action, which ShareController fires for both collect labels.
 */
package com.selrenix.common.sharemenu;

public interface IShareListener {
    void onCollect();
}
