package com.app.ad;

import android.content.Context;

import com.app.admobile.Config;
import com.app.admobile.MobileAdSdk;
import com.app.base.event.AdSDKInitCompleteEvent;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the GroMore (CSJ mediation) ad SDK with the app's ids from Config, personalised ads as
 * the user chose (MobileAdSdk.AdPersonalizedEnabled), and tells the start screens its result
 * (AdSDKInitCompleteEvent), on which they move on.
 */
public final class GroMoreConfig {

    private GroMoreConfig() {
    }

    public static void init(Context context) {
        GlobalSetting.setPersonalizedState(MobileAdSdk.AdPersonalizedEnabled ? 1 : 0);
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(Config.TT_APP_ID)
                .appName(Config.APP_NAME)
                .useMediation(true)
                .debug(Config.openLog)
                .build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                EventBus.getDefault().post(new AdSDKInitCompleteEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new AdSDKInitCompleteEvent(false));
            }
        });
    }
}
