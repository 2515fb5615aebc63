/*
 * Holds one static callback that reports the last item and advances playback.
 */
package com.selrenix.interest.video.inface;

public abstract class OnPlayNextVideoListener {

    public static OnPlayNextVideoListener sOnListener = null;

    public abstract boolean isLastItem();

    public abstract void onPlayNext();
}
