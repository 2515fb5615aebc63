/*
 * Background IntentService that prepares the Tencent X5 WebView core. Each intent first turns on
 * the speedy class loader setting. It then pre-initializes the core if it is not yet initialized,
 * and finally initializes the X5 environment. Any exception is printed and dropped.
 */
package com.selrenix.network.base;

import android.app.IntentService;
import android.content.Intent;

import com.app.lib.log.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class X5NetService extends IntentService {

    /**
     * Only logs whether the view and the core finished initializing.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean arg0) {
            LogUtils.e("noah", "onViewInitFinished="+arg0);
        }

        @Override
        public void onCoreInitFinished() {
            LogUtils.e("noah", "onCoreInitFinished");
        }
    };

    public X5NetService() {
        super(X5NetService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            initX5Web();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化X5内核环境
     */
    public void initX5Web() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);

        // The settings are applied before preInit and initX5Environment run.
        QbSdk.initTbsSettings(map);
        if (!QbSdk.isTbsCoreInited()) {
            // 初始化x5内核
            QbSdk.preInit(getApplicationContext(), null);
        }
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
