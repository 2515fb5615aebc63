/*
 * Holds process-wide flags as statics that any screen may read or set; nothing here resets them,
 * so each stays as it was last set.
 */
package com.selrenix.video.manager;

/**
 * Shared play state of the video screens.
 */
public class VideoPlayManager {
    /** A full video screen is open (list players leave the shared player to it). */
    public static boolean isStartVideoActivity = false;
    /** Lists start videos by themselves only on Wi-Fi; elsewhere the player asks first. */
    public static boolean isNeedWifiPlay = true;
    /**
     * Reachable only through the accessors below, unlike the two public flags.
     */
    private static boolean isPlayingOther = false;

    /** Another screen took the shared player over. */
    public static boolean isIsPlayingOther() {
        return isPlayingOther;
    }

    public static void setPlayingOther(boolean playingOther) {
        isPlayingOther = playingOther;
    }
}
