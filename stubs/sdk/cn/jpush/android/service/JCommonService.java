// Stand-in for JCore's long-lived service (cn.jiguang.sdk:jcore, not served); the push connection is not rebuilt.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding always yields null.
        return null;
    }
}
