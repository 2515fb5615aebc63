/*
 * StandardGSYVideoPlayer that observes an activity's lifecycle once lifecycleObserver ties it to
 * one. Pause and resume events pause and resume the video, and destroy unsubscribes, drops the
 * callbacks and releases the player. It also offers setUp shortcuts for local files and for
 * network urls with caching on.
 */
package com.selrenix.video.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player view whose playback follows an activity: paused with it, resumed with it, released when it is destroyed.
 */
public class LifecycleVideoView extends StandardGSYVideoPlayer implements LifecycleEventObserver {

    public LifecycleVideoView(Context context) {
        super(context);
    }

    public LifecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lifecycleObserver(Activity activity) {
        // An activity that is not a LifecycleOwner is left unobserved, so its pauses and
        // destruction never reach this view.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    /** Plays a file on this device: an absolute path or a file:// url (file:///android_asset/... for assets). */
    public void setUpLocalPath(String path) {
        setUp(path != null && path.startsWith("/") ? "file://" + path : path, false, null);
    }

    /** Plays a video from the net, kept in the cache while it plays. */
    public void setUpHttpUrl(String url) {
        setUp(url, true, null);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_PAUSE:
                onVideoPause();
                break;
            case ON_RESUME:
                onVideoResume();
                break;
            case ON_DESTROY:
                source.getLifecycle().removeObserver(this);
                // Callbacks are dropped before release, so none of them fires into a destroyed
                // screen.
                setVideoAllCallBack(null);
                release();
                break;
            default:
                break;
        }
    }
}
