/*
 * A settings-page request, launched with a request code that identifies its result.
 */
package com.app.permission.runtime.setting;

public interface SettingRequest {
    void start(int requestCode);
}
