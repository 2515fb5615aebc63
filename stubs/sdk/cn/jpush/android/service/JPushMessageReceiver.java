// Stand-in for JPush's callback receiver (cn.jiguang.sdk:jpush, not served). The push service is not
// rebuilt: the only broadcast it gets is JPushInterface.init's registration, handed to onRegister; the
// callbacks are the ones the app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast carrying a registration id calls onRegister; all other broadcasts are
        // ignored.
        String registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (registrationId != null) onRegister(context, registrationId);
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
