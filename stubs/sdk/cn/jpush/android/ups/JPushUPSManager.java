// Stand-in for JPush's vendor-channel switch (cn.jiguang.sdk:jpush, not served): no vendor channel here,
// so each call reports at once that it was done.
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {
    private static boolean on;

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        on = true;
        // Always reports return code 0 at once.
        if (callBack != null) callBack.onResult(new TokenResult(0));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        on = false;
        if (callBack != null) callBack.onResult(new TokenResult(0));
    }
}
