// Replacement for EasyPermission (com.zyq.easypermission, not served): why the permissions are asked for.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    public final String title;
    public final String content;

    public PermissionAlertInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
