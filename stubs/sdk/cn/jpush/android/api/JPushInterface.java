// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): the push service is not rebuilt. It keeps the
// settings it is given (stopped or not, tags, alias, notification builder). init() registers this install
// as the SDK does: the first time it gives the install a registration id of its own, kept in its settings
// (SharedPreferences), and each time it reports the id to the app's receiver (the manifest's receiver of
// ACTION_RECEIVER_MESSAGE, whose JPushMessageReceiver calls onRegister). Before that the id is empty.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** The broadcast the SDK sends the app's JPushMessageReceiver, and its registration id extra. */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static final String SETTINGS = "cn.jpush.android.settings";

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static boolean linkMerge = true;
    private static int badgeNumber;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context context) {
        initialized = true;
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String id = settings.getString("registration_id", "");
        if (id.isEmpty()) {
            StringBuilder made = new StringBuilder();
            SecureRandom random = new SecureRandom();
            // The id is 19 random hex digits made here, not one issued by JPush's server.
            for (int i = 0; i < 19; i++) made.append(Character.forDigit(random.nextInt(16), 16));
            id = made.toString();
            settings.edit().putString("registration_id", id).apply();
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVER_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static void setLinkMergeEnable(Context context, boolean enable) { linkMerge = enable; }

    public static void resumePush(Context context) { stopped = false; }

    public static void stopPush(Context context) { stopped = true; }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void setBadgeNumber(Context context, int number) { badgeNumber = number; }

    public static void clearAllNotifications(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) { defaultBuilder = builder; }

    /**
     * Tags, alias, badge, stop state and builder are only stored; nothing reaches a push server,
     * and the sequence number brings no result callback.
     */
    public static void addTags(Context context, int sequence, Set<String> add) { tags.addAll(add); }

    public static void deleteTags(Context context, int sequence, Set<String> remove) { tags.removeAll(remove); }

    public static void setAlias(Context context, int sequence, String value) { alias = value; }

    public static void deleteAlias(Context context, int sequence) { alias = null; }
}
