/*
 * Contract between video rows and the scroll and visibility helpers, which call play, pause and
 * resume on rows and measure videoView to decide which row plays.
 */
package com.selrenix.video.listener;

import android.view.View;

/**
 * A list row (or part of one) that plays a video; RecyclerVideoHelper and OnVideoOnScrollListener drive it.
 */
public interface IVideoHolder {
    /** Back on screen (resume, tab shown): play on, from where it was. */
    void onResumePlay();

    /** Start playing if not playing yet. */
    void playVideo();

    void pauseVideo();

    /** The player view, to tell how much of it is on screen. */
    View videoView();
}
