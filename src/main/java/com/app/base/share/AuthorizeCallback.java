/*
 * Static slot carrying an OnAuthorizeListener from ShareQQ.authorize to AuthorizeActivity.
 */
package com.app.base.share;

class AuthorizeCallback {

    static OnAuthorizeListener listener;

}
