/*
 * Outcome of a login attempt. SharePlatform.fastLogin passes the platform token as userInfo.
 */
package com.selrenix.common.share;

public interface LoginActionListener {

    void onError(SharePlatform.Plat platform);

    void onComplete(SharePlatform.Plat platform, String userInfo);

    void onCancel(SharePlatform.Plat platform);

}
