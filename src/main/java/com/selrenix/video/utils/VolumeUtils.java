/*
 * Reads the music stream's current and maximum volume from AudioManager as a two-item array, and
 * returns {0, 0} when the audio service is unavailable.
 */
package com.selrenix.video.utils;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtils {

    /** The media volume: {current, max}. */
    public static int[] getMediaVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return new int[]{0, 0};
        return new int[]{am.getStreamVolume(AudioManager.STREAM_MUSIC), am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)};
    }
}
