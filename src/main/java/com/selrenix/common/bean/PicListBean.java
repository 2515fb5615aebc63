/*
 * Wraps one int aid in a Parcelable so a list of these can pass between Android components. The
 * parcel holds only that int, written and read back in a single step.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a wallpaper set (aid_list of PictureItemsBean).
 */
public class PicListBean implements Parcelable {
    protected int aid;

    public PicListBean() {
    }

    /**
     * Must read exactly what writeToParcel writes; a field added to one side only would shift
     * every later read.
     */
    protected PicListBean(Parcel in) {
        aid = in.readInt();
    }

    public static final Creator<PicListBean> CREATOR = new Creator<PicListBean>() {
        @Override
        public PicListBean createFromParcel(Parcel in) {
            return new PicListBean(in);
        }

        @Override
        public PicListBean[] newArray(int size) {
            return new PicListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aid);
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }
}
