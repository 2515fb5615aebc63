/*
 * An immutable pair of an int id and a name for one wheel row; both are fixed at construction.
 */
package com.selrenix.commonview.wheelview.common;

/**
 * A wheel row with an image: the image's drawable resource id and the row's name.
 */
public class WheelData {
    private final int id;
    private final String name;

    public WheelData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
