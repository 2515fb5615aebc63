/*
 * Lets page JavaScript call onFinish, which sets a flag Java can poll.
 */
package com.selsario.digit.view.contentview;

import android.webkit.JavascriptInterface;

class JsBridge {
    boolean isFinish = false;

    @JavascriptInterface
    public void onFinish(){
        isFinish = true;
    }
}
