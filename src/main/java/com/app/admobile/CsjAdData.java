/*
 * Wraps an express-rendered TTNativeAd as a MobileAdData. The constructor installs a render
 * listener and starts rendering. getAdView, render and destroy delegate to the ad, and a dislike
 * choice is relayed to a Handler.Callback. Validity comes from the renderSuccess flag, not from
 * the SDK.
 */
package com.app.admobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.addition.ad.MobileAdData;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class CsjAdData extends MobileAdData {
    private static final String TAG = "TTMediationSDK_CsjData";
    private TTNativeAd expressAd;
    /**
     * Returned by isValid; starts out true.
     */
    private boolean renderSuccess=true;

    public CsjAdData(TTNativeAd expressAdView) {
        this.expressAd = expressAdView;
        // The render listener is set before render() is called, so it is in place when rendering
        // starts.
        init();
        expressAdView.render();
    }

    public CsjAdData(TTNativeAd expressAdView, int index) {
        this(expressAdView);
        // The index counts express ads only, within one load batch.
        setIndex(index);
    }

    private void init() {

        expressAd.setExpressRenderListener(new MediationExpressRenderListener() {

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdShow() {

            }
        });

    }

    @Override
    public void setCloseListener(Context context, Handler.Callback callback) {
        // Only an Activity gets a dislike callback; with any other context none is registered.
        if (context instanceof Activity)
            expressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // The chosen reason string travels in message.obj, and the what and arg fields
                    // stay 0.
                    Message message = new Message();
                    message.obj = value;
                    callback.handleMessage(message);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
    }

    @Override
    public View getAdView() {
        return expressAd.getAdView();
    }

    @Override
    public void render() {
        expressAd.render();
    }


    @Override
    public void destroy() {
        expressAd.destroy();
    }

    @Override
    public boolean isValid() {
        return renderSuccess;
    }
}
