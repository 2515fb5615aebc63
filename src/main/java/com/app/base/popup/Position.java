/*
 * Describes where CommonPopupWindow.showOnView puts a popup relative to an anchor, using a gravity
 * constant, x and y offsets, and an optional Monitor that is called with the measured popup size.
 * The setters return this so calls can be chained. Only the constants that have a case in
 * showOnView get their own placement. Any other value, BOTTOM included, falls to centred below the
 * anchor.
 */
package com.app.base.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Position {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int CENTER = 5;

    public static final int LEFT_TOP = 19;
    public static final int LEFT_BOTTOM = 20;
    public static final int RIGHT_TOP = 34;
    public static final int RIGHT_BOTTOM = 36;
    public static final int TOP_LEFT = 49;
    public static final int TOP_RIGHT = 50;
    public static final int BOTTOM_LEFT = 65;
    public static final int BOTTOM_RIGHT = 66;


    private int xOff;
    private int yOff;
    private int gravity;
    private Monitor monitor;


    /**
     * @param gravity one of the position constants
     */
    public Position(@Gravity int gravity) {
        // Offsets stay 0 with this constructor.
        this.gravity = gravity;
    }

    /**
     * @param xOff 偏移x
     * @param yOff 偏移y
     */
    public Position(int xOff, int yOff) {
        // BOTTOM falls to showOnView's default branch, which places the popup centred below the
        // anchor, shifted by these offsets.
        this.gravity = BOTTOM;
        this.xOff = xOff;
        this.yOff = yOff;
    }

    /**
     * @param xOff    偏移x
     * @param yOff    偏移y
     * @param gravity one of the position constants
     */
    public Position(int xOff, int yOff, @Gravity int gravity) {
        this.xOff = xOff;
        this.yOff = yOff;
        this.gravity = gravity;
    }

    public @Gravity
    int gravity() {
        return gravity;
    }

    /**
     * @param gravity one of the position constants
     */
    public Position gravity(@Gravity int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * @param monitor 宽高变更监听
     */
    public Position monitor(Monitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public Monitor monitor() {
        return monitor;
    }


    public int xOff() {
        return xOff;
    }

    /**
     * @param xOff 偏移x
     */
    public Position xOff(int xOff) {
        this.xOff = xOff;
        return this;
    }


    public int yOff() {
        return yOff;
    }

    /**
     * @param yOff 偏移y
     */
    public Position yOff(int yOff) {
        this.yOff = yOff;
        return this;
    }

    /**
     * Source retention and no list of allowed values mean any int compiles where this annotation
     * appears.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }

    /**
     * Called by showOnView with the popup's measured width and height before the offsets and
     * gravity are read, so changes made to the Position here affect placement.
     */
    public interface Monitor {
        void monitor(Position position, int width, int height);
    }


}
