/*
 * Static slot carrying an OnShareListener from ShareQQ's share calls to ShareActivity.
 */
package com.app.base.share;

class ShareCallback {

    static OnShareListener listener;

}
