/*
 * Reads the push text from the JMessageExtra extra, or else from the intent's data turned into a
 * string, and hands it to the subclass with the context; if both are absent nothing is called.
 */
package com.app.clib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a push delivered through the XiaoMi vendor channel and hands its JSON content (JPush's
 * "JMessageExtra" extra, or the intent's data) to onPushContent.
 */
public abstract class XiaoMiPushReceiver extends BroadcastReceiver {

    public static final String EXTRA_CONTENT = "JMessageExtra";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(EXTRA_CONTENT);
        // The data is used only when the extra is missing.
        if (content == null && intent.getData() != null) {
            content = intent.getData().toString();
        }
        if (content != null) {
            onPushContent(content, context);
        }
    }

    public abstract void onPushContent(String content, Context context);
}
