/*
 * Carries a picture address with a float width and height, and can pass between Android components
 * as a Parcelable. The parcel constructor reads the fields back in the same order writeToParcel
 * wrote them.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of a wallpaper item: its address and size in pixels.
 */
public class AttachmentBean implements Parcelable {
    protected String pic_url;
    protected float width;
    protected float height;

    public AttachmentBean() {
    }

    /**
     * Reads the url, width and height in exactly the order writeToParcel writes them. A field
     * added to only one of the two methods would make every later value be read from the wrong
     * place.
     */
    protected AttachmentBean(Parcel in) {
        pic_url = in.readString();
        width = in.readFloat();
        height = in.readFloat();
    }

    /**
     * The platform uses this to rebuild single objects and arrays from a parcel.
     */
    public static final Creator<AttachmentBean> CREATOR = new Creator<AttachmentBean>() {
        @Override
        public AttachmentBean createFromParcel(Parcel in) {
            return new AttachmentBean(in);
        }

        @Override
        public AttachmentBean[] newArray(int size) {
            return new AttachmentBean[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic_url);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
