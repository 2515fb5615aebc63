// Stand-in for JPush's callback service (cn.jiguang.sdk:jpush, not served). The push service is not
// rebuilt; the callbacks are the ones the app overrides.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding always yields null.
        return null;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public boolean isNeedShowNotification(Context context, NotificationMessage message, String channelId) {
        return true;
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
