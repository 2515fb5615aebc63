// Stand-in for JPush's callback receiver (cn.jiguang.sdk:jpush, not served). The push service is not
// rebuilt, so nothing sends it broadcasts; the callbacks are the ones the app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public boolean isNeedShowNotification(Context context, NotificationMessage message, String extra) {
        return true;
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
