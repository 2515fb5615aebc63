/*
 * Holds one entry with a text and a picture path, usable as a recycler item and passable through a
 * Parcel. The recycler type depends on whether both strings are present. The protected constructor
 * and CREATOR rebuild an instance from what writeToParcel wrote.
 */
package com.selrenix.remark.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evil.recycler.inface.IRecyclerData;

public class StoryEditInfo implements IRecyclerData, Parcelable {
    private String mContent;
    private String mPicPath;

    /**
     * Reads content and then picture path, the same order writeToParcel writes them; changing
     * either side would swap the two fields after unparceling.
     */
    protected StoryEditInfo(Parcel in) {
        mContent = in.readString();
        mPicPath = in.readString();
    }

    public StoryEditInfo(String content, String picPath) {
        mContent = content;
        mPicPath = picPath;
    }

    public StoryEditInfo() {

    }

    public String getPicPath() {
        return mPicPath;
    }

    public void setPicPath(String picPath) {
        mPicPath = picPath;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public int recycleType() {
        // Returns 1 only when both strings are non-null and non-empty; for example ("hi", null)
        // gives 0.
        if (!TextUtils.isEmpty(mContent) && !TextUtils.isEmpty(mPicPath)) {
            return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeString(mPicPath);
    }

    public static final Creator<StoryEditInfo> CREATOR = new Creator<StoryEditInfo>() {
        @Override
        public StoryEditInfo createFromParcel(Parcel in) {
            return new StoryEditInfo(in);
        }

        @Override
        public StoryEditInfo[] newArray(int size) {
            return new StoryEditInfo[size];
        }
    };
}
