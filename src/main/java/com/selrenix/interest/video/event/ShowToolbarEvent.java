package com.selrenix.interest.video.event;

/**
 * Tells the video screen to show or hide its toolbar.
 */
public class ShowToolbarEvent {

    private final boolean show;

    public ShowToolbarEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
