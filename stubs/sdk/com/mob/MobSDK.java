// Stand-in for MobSDK (com.mob, not served): keeps the application context that ShareSDK's stand-in uses.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
