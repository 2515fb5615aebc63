/*
 * Static store that carries one video between player views. savePlayState copies the url, cache
 * flag, position and tag out of a ListVideo, and clonePlayState writes them into the SwitchVideo
 * that plays on. The screens read hasSwitch and playOne as flags between those two calls. All
 * fields are static, so only one video's state is held at a time, and a second save replaces the
 * first. release clears the url, position and hasSwitch and stops every video of the shared player
 * manager, but it leaves lastTag and playOne as they were.
 */
package com.selrenix.video.manager;

import android.text.TextUtils;

import com.selrenix.video.view.ListVideo;
import com.selrenix.video.view.SwitchVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Hands a playing video from one player view to another (list row to full screen and back): the url,
 * position and tag of the video that played are kept here until the next view takes them over.
 */
public class SwitchUtil {
    private static boolean hasSwitch;
    private static String lastTag;
    private static long lastVideoSeek;
    private static boolean playOne;
    private static String savedUrl;
    private static boolean savedCache;

    public static boolean isHasSwitch() {
        return hasSwitch;
    }

    public static void setHasSwitch(boolean hasSwitch) {
        SwitchUtil.hasSwitch = hasSwitch;
    }

    public static void setLastTag(String tag) {
        lastTag = tag;
    }

    /**
     * A null lastTag never matches, so before any tag is set nothing counts as the same, not even
     * a null tag.
     */
    public static boolean isSameTag(String tag) {
        return lastTag != null && TextUtils.equals(lastTag, tag);
    }

    public static long getLastVideoSeek() {
        return lastVideoSeek;
    }

    public static void setLastVideoSeek(long seek) {
        lastVideoSeek = seek;
    }

    /** The next video screen is the first to take the saved state over. */
    public static void setPlayOne() {
        playOne = true;
    }

    public static boolean isPlayOne() {
        return playOne;
    }

    public static void overPlayOne() {
        playOne = false;
    }

    /** Keeps what player plays now and where, for the view that plays it on. */
    public static void savePlayState(ListVideo player) {
        savedUrl = player.getPlayUrl();
        savedCache = player.isSwitchCache();
        lastVideoSeek = player.getCurrentPositionWhenPlaying();
        // A null tag leaves the earlier lastTag in place instead of clearing it.
        if (player.getPlayTag() != null) lastTag = player.getPlayTag();
        hasSwitch = true;
    }

    /** Sets player up for url, as the full-screen players are set up. */
    public static void optionPlayer(SwitchVideo player, String url) {
        player.setIsTouchWiget(false);
        player.setShowFullAnimation(false);
        player.setSwitchUrl(url);
        player.setSwitchCache(true);
    }

    /** Gives player the saved video, to start where it stopped (setSurfaceToPlay starts it). */
    public static void clonePlayState(SwitchVideo player) {
        if (savedUrl != null) player.setSwitchUrl(savedUrl);
        // The OR keeps caching on when either the saved player or this one had it; it is off only
        // when both were off.
        player.setSwitchCache(savedCache || player.isSwitchCache());
        player.setSeekOnStart(lastVideoSeek);
    }

    /** Forgets the saved video and stops the shared player. */
    public static void release() {
        savedUrl = null;
        lastVideoSeek = 0;
        hasSwitch = false;
        GSYVideoManager.releaseAllVideos();
    }
}
