// Stand-in for JCore's data-collection consent switch (cn.jiguang.sdk:jcore, not served): keeps what it is told.
package cn.jiguang.api.utils;

import android.content.Context;

/**
 * Values are only stored; nothing reads them.
 */
public class JCollectionAuth {
    private static boolean auth;
    private static boolean autoWakeup = true;

    public static void setAuth(Context context, boolean value) { auth = value; }

    public static void enableAutoWakeup(Context context, boolean value) { autoWakeup = value; }
}
