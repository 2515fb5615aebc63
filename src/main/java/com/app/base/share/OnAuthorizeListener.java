/*
 * Receives a login's outcome: a token, a failure code and message, or a cancel.
 */
package com.app.base.share;

public interface OnAuthorizeListener {

    void onSuccess(SharePlat plat, AccessToken accessToken);

    void onFailure(SharePlat plat, int code, String message);

    void onCancel(SharePlat plat);

}
