/*
 * Runs one share through the QQ or Weibo SDK and reports its outcome to an OnShareListener. The
 * caller stores the listener in ShareCallback and launches this screen with the content in the
 * extras and a "type" extra: 0 shares to QQ, 1 to QQ Zone, 2 to Weibo. The SDK's answer arrives
 * through onActivityResult, which routes it to a QQCallback or a new WBCallback; each of their
 * outcome callbacks reports to the listener and closes the screen. The listener survives a
 * configuration change through the retained non-configuration instance.
 */
package com.app.base.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareActivity extends ComponentActivity {

    class QQCallback implements IUiListener {

        /**
         * Fixed when the callback is built; when null, results only close the screen.
         */
        final OnShareListener listener;

        private QQCallback(OnShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            if (listener != null) {
                listener.onComplete(SharePlat.QQ);
            }
            // Runs with or without a listener, so the screen closes once the share has an outcome.
            finish();
        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            if (listener != null) {
                listener.onError(SharePlat.QQ);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel(SharePlat.QQ);
            }
            finish();
        }

        @Override
        public void onWarning(int code) {

        }
    }

    /**
     * Set for types 0 and 1, also after recreation, so onActivityResult passes the result to the
     * QQ SDK.
     */
    private QQCallback iUiListener;

    class WBCallback implements WbShareCallback {
        final OnShareListener listener;

        private WBCallback(OnShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete() {
            if (listener != null) {
                listener.onComplete(SharePlat.WeiBo);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            if (listener != null) {
                listener.onError(SharePlat.WeiBo);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel(SharePlat.WeiBo);
            }
            finish();
        }
    }

    /**
     * Set only for type 2; tells onActivityResult to feed the result to the Weibo SDK.
     */
    private IWBAPI wbSdk;

    private OnShareListener onShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is read, then cleared, so it is used by only one launch. A screen recreated
        // while the share is in front takes it back from the screen it replaces.
        if (savedInstanceState == null) {
            onShareListener = ShareCallback.listener;
            ShareCallback.listener = null;
        } else {
            onShareListener = (OnShareListener) getLastCustomNonConfigurationInstance();
        }

        // The QQ SDK receives this whole Bundle, which is ShareQQ.params plus the "type" extra
        // added after it.
        Bundle bundle = getIntent().getExtras();
        int type = getIntent().getIntExtra("type", 0);

        // A recreated screen only waits for the result of the share its first launch started.
        if (type == 0) {
            Tencent tencent = ShareSDK.createQQApi(this);
            iUiListener = new QQCallback(onShareListener);
            if (savedInstanceState == null) tencent.shareToQQ(this, bundle, iUiListener);
        } else if (type == 1) {
            Tencent tencent = ShareSDK.createQQApi(this);
            iUiListener = new QQCallback(onShareListener);
            if (savedInstanceState == null) tencent.shareToQzone(this, bundle, iUiListener);
        } else if (type == 2) {
            wbSdk = ShareSDK.initWbSdk(this);

            WeiboMultiMessage message = new WeiboMultiMessage();

            // Any key may be absent, leaving that part of the message null; only the supplied
            // parts are shared.
            TextObject textObject = bundle.getParcelable("text");
            ImageObject imageObject = bundle.getParcelable("image");
            MultiImageObject multiImageObject = bundle.getParcelable("multiImage");
            WebpageObject mediaObject = bundle.getParcelable("webpage");
            VideoSourceObject videoSourceObject = bundle.getParcelable("video");

            message.textObject = textObject;
            message.imageObject = imageObject;
            message.multiImageObject = multiImageObject;
            message.mediaObject = mediaObject;
            message.videoSourceObject = videoSourceObject;

            if (savedInstanceState == null) wbSdk.shareMessage(this, message, false);
        }

    }

    /**
     * The framework calls this before a configuration change destroys the screen; the returned
     * listener is what getLastCustomNonConfigurationInstance yields in the new screen's onCreate.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return onShareListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (iUiListener != null) {
            // The QQ SDK reads the result and reports through iUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }

        // A new WBCallback is built for each result, carrying the listener taken in onCreate.
        if (wbSdk != null)
            wbSdk.doResultIntent(data, new WBCallback(onShareListener));

    }

}
