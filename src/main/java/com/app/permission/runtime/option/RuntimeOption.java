/*
 * Declares how a runtime-permission flow starts: a permission request from single names or grouped
 * name arrays, or a settings-page request.
 */
package com.app.permission.runtime.option;

import com.app.permission.runtime.PermissionRequest;
import com.app.permission.runtime.setting.SettingRequest;

public interface RuntimeOption {

    PermissionRequest permission(String... permission);

    PermissionRequest permission(String[]... permission);

    SettingRequest setting();
}
