// Stand-in for JPush's notification style holder (cn.jiguang.sdk:jpush, not served): keeps the icon, flags and defaults.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    /**
     * The context is ignored.
     */
    public BasicPushNotificationBuilder(Context context) {
    }
}
