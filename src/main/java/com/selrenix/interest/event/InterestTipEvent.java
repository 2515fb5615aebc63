package com.selrenix.interest.event;

/**
 * Asks the interest tabs to show the tip number {@code position} (which feed changed and how).
 */
public class InterestTipEvent {

    private final int position;

    public InterestTipEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
