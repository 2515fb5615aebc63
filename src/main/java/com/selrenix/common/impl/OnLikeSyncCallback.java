/*
 * Callback that reports a changed like state as one boolean, true for liked.
 */
package com.selrenix.common.impl;

public interface OnLikeSyncCallback {
    void onLikeSync(boolean isLike);
}
