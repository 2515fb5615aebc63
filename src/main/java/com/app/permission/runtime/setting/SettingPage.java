/*
 * Builds an app-details settings intent for this package and starts it through the Source with the
 * caller's request code. The code lets the caller match the return in its own result handling.
 */
package com.app.permission.runtime.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.app.permission.source.Source;

/**
 * The system page of this app's details, where the user grants permissions by hand.
 */
public class SettingPage {

    private final Source mSource;

    public SettingPage(Source source) {
        this.mSource = source;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mSource.getContext().getPackageName(), null));
        mSource.startActivityForResult(intent, requestCode);
    }
}
