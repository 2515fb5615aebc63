/*
 * Holds one author's profile fields and moves them between Android components as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order, the Parcel constructor reads them back
 * in that same order, and CREATOR rebuilds single objects or arrays for the framework. Getters
 * read every field, and most setters return the object so calls can be chained.
 */
package com.app.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a post or comment as the server sends it. The 0/1 fields are Int flags.
 */
public class AuthorInfo implements Parcelable {

    private String id;
    private String username;
    private String avatar_path;
    private String introduce;
    private int is_focus;
    private int identification;
    private String identification_title;
    private int group;

    public AuthorInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: String, String, String, String, int, int,
     * String, int. Reordering either side without the other hands values to the wrong fields or
     * reads the wrong types.
     */
    protected AuthorInfo(Parcel in) {
        id = in.readString();
        username = in.readString();
        avatar_path = in.readString();
        introduce = in.readString();
        is_focus = in.readInt();
        identification = in.readInt();
        identification_title = in.readString();
        group = in.readInt();
    }

    public static final Creator<AuthorInfo> CREATOR = new Creator<AuthorInfo>() {
        @Override
        public AuthorInfo createFromParcel(Parcel in) {
            return new AuthorInfo(in);
        }

        @Override
        public AuthorInfo[] newArray(int size) {
            return new AuthorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(avatar_path);
        dest.writeString(introduce);
        dest.writeInt(is_focus);
        dest.writeInt(identification);
        dest.writeString(identification_title);
        dest.writeInt(group);
    }

    public String getId() {
        return id;
    }

    public AuthorInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public AuthorInfo setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public AuthorInfo setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
        return this;
    }

    public String getIntroduce() {
        return introduce;
    }

    public AuthorInfo setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }

    public int getIs_focus() {
        return is_focus;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit in a chain.
     */
    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getIdentification() {
        return identification;
    }

    public AuthorInfo setIdentification(int identification) {
        this.identification = identification;
        return this;
    }

    /**
     * No setter exists for this field or for group; in the shown code they are filled only from a
     * Parcel.
     */
    public String getIdentification_title() {
        return identification_title;
    }

    public int getGroup() {
        return group;
    }
}
