// Replacement for EasyPermission (com.zyq.easypermission, not served): one request: the activity, the permissions,
// the explanation, the answer callback.
package com.zyq.easypermission;

import android.app.Activity;

import com.zyq.easypermission.bean.PermissionAlertInfo;

public class EasyPermission {
    Activity context;
    String[] perms = new String[0];
    PermissionAlertInfo alertInfo;
    EasyPermissionResult result;
    int requestCode = 1;
    boolean autoOpenAppDetails;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission setContext(Activity activity) { context = activity; return this; }

    public EasyPermission setPerms(String... perms) { this.perms = perms; return this; }

    public EasyPermission setAlertInfo(PermissionAlertInfo info) { alertInfo = info; return this; }

    public EasyPermission setResult(EasyPermissionResult result) { this.result = result; return this; }

    public EasyPermission setRequestCode(int code) { requestCode = code; return this; }

    public EasyPermission setAutoOpenAppDetails(boolean value) { autoOpenAppDetails = value; return this; }

    public void requestPermission() {
        EasyPermissionHelper.getInstance().request(this);
    }
}
