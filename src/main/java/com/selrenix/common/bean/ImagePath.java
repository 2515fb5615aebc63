/*
 * Serves as a list row and as an AddImage entry at once. recycleType picks the row kind from type,
 * imageId and imagePath hand the id and path to the picture grid, and isNetImage always answers
 * true. width and height come with the data, while the three Temp fields hold sizes computed later
 * and are left out of Java serialization.
 */
package com.selrenix.common.bean;

import android.text.TextUtils;

import com.evil.recycler.inface.IRecyclerData;
import com.selrenix.common.addimage.AddImage;

/**
 * One picture (or video) of a post: its address, its size, and the sizes a list measured for it (kept only in memory).
 */
public class ImagePath implements IRecyclerData, AddImage {
    protected int id;
    protected String path;
    protected String type;
    protected int width;
    protected int height;
    /**
     * After a Java serialization round trip these three Temp fields read zero again, so any size
     * they held must be measured again.
     */
    protected transient int widthTemp;
    protected transient int heightTemp;
    protected transient int heightTemp2;

    /**
     * 0 for a picture; a video carries its duration in type, which makes it 1.
     */
    /**
     * The id the server gave the picture when it was registered.
     */
    public int getId() {
        return id;
    }

    @Override
    public int imageId() {
        return id;
    }

    @Override
    public String imagePath() {
        return path;
    }

    /** A picture the server already holds (a post being edited), so it is not uploaded again. */
    @Override
    public boolean isNetImage() {
        return true;
    }

    @Override
    public int recycleType() {
        // Example: a null or empty type gives row kind 0, and any non-empty type, such as "12",
        // gives 1.
        return TextUtils.isEmpty(type) ? 0 : 1;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidthTemp() {
        return widthTemp;
    }

    public void setWidthTemp(int widthTemp) {
        this.widthTemp = widthTemp;
    }

    public int getHeightTemp() {
        return heightTemp;
    }

    public void setHeightTemp(int heightTemp) {
        this.heightTemp = heightTemp;
    }

    public int getHeightTemp2() {
        return heightTemp2;
    }

    public void setHeightTemp2(int heightTemp2) {
        this.heightTemp2 = heightTemp2;
    }
}
