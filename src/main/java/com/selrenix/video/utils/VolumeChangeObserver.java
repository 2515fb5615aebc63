/*
 * Broadcast receiver for the system volume-change action. On each such broadcast it reads the
 * media stream's current volume through VolumeUtils and passes it to the listener. register and
 * unregister are guarded by the registered flag, so repeated calls do nothing.
 */
package com.selrenix.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener the media volume each time the system volume changes, while registered.
 */
public class VolumeChangeObserver extends BroadcastReceiver {
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private final Context context;
    private final VolumeChangeListener listener;
    private boolean registered;

    public VolumeChangeObserver(Context context, VolumeChangeListener listener) {
        // The application context is used when there is one, so a registration made from an
        // activity does not hold on to that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void register() {
        if (registered) return;
        registered = true;
        context.registerReceiver(this, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregister() {
        if (!registered) return;
        registered = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) && listener != null) {
            // Index 0 is the current volume; the maximum at index 1 is dropped.
            listener.onVolumeChanged(VolumeUtils.getMediaVolume(context)[0]);
        }
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }
}
