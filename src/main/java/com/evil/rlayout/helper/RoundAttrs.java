/*
 * Settings that a rounded view exposes; RoundTextView implements them by delegating to
 * RoundHelper.
 */
package com.evil.rlayout.helper;

/**
 * The settings of a view drawn with rounded corners by a {@link RoundHelper}.
 */
public interface RoundAttrs {
    void setRadius(int radius);

    boolean isClipBackground();

    void setClipBackground(boolean clipBackground);

    boolean isRoundAsCircle();

    void setRoundAsCircle(boolean roundAsCircle);

    /**
     * In RoundTextView, a corner getter returns the x radius stored for that corner, and a corner
     * setter sets both radii of the corner to the same value.
     */
    float getTopLeftRadius();

    void setTopLeftRadius(int topLeftRadius);

    float getTopRightRadius();

    void setTopRightRadius(int topRightRadius);

    float getBottomLeftRadius();

    void setBottomLeftRadius(int bottomLeftRadius);

    float getBottomRightRadius();

    void setBottomRightRadius(int bottomRightRadius);

    int getStrokeWidth();

    void setStrokeWidth(int strokeWidth);

    int getStrokeColor();

    void setStrokeColor(int strokeColor);
}
