/*
 * Receives each share's outcome per platform: completed, failed or cancelled.
 */
package com.app.base.share;

public interface OnShareListener {

    void onComplete(SharePlat plat);

    void onError(SharePlat plat);

    void onCancel(SharePlat plat);

}
