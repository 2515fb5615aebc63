/*
 * Holds one entry of a follow, fan or member list. Counts are kept as strings exactly as given, so
 * callers parse them. Being Serializable, it can travel in a Bundle or Intent extra. Only uid and
 * username have setters.
 */
package com.selsario.digit.modle;

/** A user in a follow, fan or member list of the old app: uid, name, sign and counts. */
public class Follow implements java.io.Serializable {
    /**
     * Every field starts as "", so an unset value reads as empty rather than null.
     */
    private String doings = "";
    private String follower = "";
    private String following = "";
    private String sign = "";
    private String threads = "";
    private String uid = "";
    private String username = "";

    public String getDoings() {
        return doings;
    }

    public String getFollower() {
        return follower;
    }

    public String getFollowing() {
        return following;
    }

    public String getSign() {
        return sign;
    }

    public String getThreads() {
        return threads;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
