// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): the push service is not rebuilt. It keeps the
// settings it is given (stopped or not, tags, alias, notification builder); no server hands out a
// registration id here, so that id stays empty, as on a device not yet registered.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static boolean linkMerge = true;
    private static int badgeNumber;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context context) { initialized = true; }

    public static void setLinkMergeEnable(Context context, boolean enable) { linkMerge = enable; }

    public static void resumePush(Context context) { stopped = false; }

    public static void stopPush(Context context) { stopped = true; }

    public static String getRegistrationID(Context context) { return ""; }

    public static void setBadgeNumber(Context context, int number) { badgeNumber = number; }

    public static void clearAllNotifications(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) { defaultBuilder = builder; }

    public static void addTags(Context context, int sequence, Set<String> add) { tags.addAll(add); }

    public static void deleteTags(Context context, int sequence, Set<String> remove) { tags.removeAll(remove); }

    public static void setAlias(Context context, int sequence, String value) { alias = value; }

    public static void deleteAlias(Context context, int sequence) { alias = null; }
}
