/*
 * Read-only answer whose getAvatarUrl reads avatar_path under another name; either field may be
 * null.
 */
package com.selrenix.center.bean;

/**
 * The answer to a new avatar (v2/user-profile/uploadavatar): the avatar's URL, or the message why not.
 */
public class UploadHeader {
    private String avatar_path;
    private String message;

    public String getAvatarUrl() {
        return avatar_path;
    }

    public String getMessage() {
        return message;
    }
}
