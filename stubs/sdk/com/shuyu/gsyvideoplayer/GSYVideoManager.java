// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the one shared player. It keeps the
// view that plays now and its decoder, and passes pause, resume and release on to that view.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private IPlayerManager curPlayerManager;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public IPlayerManager getCurPlayerManager() {
        return curPlayerManager;
    }

    public void setCurPlayerManager(IPlayerManager manager) {
        curPlayerManager = manager;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener l) {
        listener = l;
    }

    public void setLastListener(GSYMediaPlayerListener l) {
        lastListener = l;
    }

    public static void onPause() {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoResume();
    }

    public static void releaseAllVideos() {
        GSYMediaPlayerListener l = INSTANCE.listener;
        INSTANCE.listener = null;
        INSTANCE.curPlayerManager = null;
        if (l != null) l.onVideoReset();
    }

    /** The stand-in has no full-screen window. */
    public static boolean isFullState(Activity activity) {
        return false;
    }

    /**
     * Always false, as there is no full-screen window; the library leaves full screen here and
     * returns true when it was in full screen.
     */
    public static boolean backFromWindowFull(Activity activity) {
        return false;
    }
}
