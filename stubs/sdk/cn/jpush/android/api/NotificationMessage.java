// Stand-in for JPush's notification payload (cn.jiguang.sdk:jpush, not served).
package cn.jpush.android.api;

/**
 * Holds just three fields.
 */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
