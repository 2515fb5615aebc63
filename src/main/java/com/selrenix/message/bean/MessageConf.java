/*
 * Stores a set of fifteen int settings as one LitePal-persisted object. None of the fields carries
 * an ignore annotation, so each becomes a column: saving an instance writes all fifteen values,
 * and loading fills them back. The class holds no logic of its own. Each getter returns one field,
 * and each setter writes one field and accepts any int. What a given value means is decided by the
 * code that reads it, not here.
 */
package com.selrenix.message.bean;

import org.litepal.crud.LitePalSupport;

public class MessageConf extends LitePalSupport {
    /**
     * As with every field below, a field never set stays at the Java default of 0, both in memory
     * and in any row saved from it.
     */
    private int at;
    private int comment_followed_notify;
    private int comment_notify;
    private int comment_red_dot;
    private int followed;
    private int invited_asw;
    private int like_me;
    private int like_red_dot;
    private int mem_notify;
    private int message_push;
    private int notify_red_dot;
    private int private_followed_message;
    private int private_message;
    private int private_message_push;
    private int sys_notify;

    /**
     * Getters only return the stored int and never derive or combine values from other fields.
     */
    public int getAt() {
        return at;
    }

    public int getComment_followed_notify() {
        return comment_followed_notify;
    }

    public int getComment_notify() {
        return comment_notify;
    }

    public int getComment_red_dot() {
        return comment_red_dot;
    }

    public int getFollowed() {
        return followed;
    }

    public int getInvited_asw() {
        return invited_asw;
    }

    public int getLike_me() {
        return like_me;
    }

    public int getLike_red_dot() {
        return like_red_dot;
    }

    public int getMem_notify() {
        return mem_notify;
    }

    public int getMessage_push() {
        return message_push;
    }

    public int getNotify_red_dot() {
        return notify_red_dot;
    }

    public int getPrivate_followed_message() {
        return private_followed_message;
    }

    public int getPrivate_message() {
        return private_message;
    }

    public int getPrivate_message_push() {
        return private_message_push;
    }

    public int getSys_notify() {
        return sys_notify;
    }

    /**
     * Setters return void, unlike the chaining setters in ChatRecord, so each call must be its own
     * statement. No range is enforced, so negative or large values are stored unchanged.
     */
    public void setAt(int at) {
        this.at = at;
    }

    public void setComment_followed_notify(int comment_followed_notify) {
        this.comment_followed_notify = comment_followed_notify;
    }

    public void setComment_notify(int comment_notify) {
        this.comment_notify = comment_notify;
    }

    public void setComment_red_dot(int comment_red_dot) {
        this.comment_red_dot = comment_red_dot;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public void setInvited_asw(int invited_asw) {
        this.invited_asw = invited_asw;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public void setLike_red_dot(int like_red_dot) {
        this.like_red_dot = like_red_dot;
    }

    public void setMem_notify(int mem_notify) {
        this.mem_notify = mem_notify;
    }

    public void setMessage_push(int message_push) {
        this.message_push = message_push;
    }

    public void setNotify_red_dot(int notify_red_dot) {
        this.notify_red_dot = notify_red_dot;
    }

    public void setPrivate_followed_message(int private_followed_message) {
        this.private_followed_message = private_followed_message;
    }

    public void setPrivate_message(int private_message) {
        this.private_message = private_message;
    }

    public void setPrivate_message_push(int private_message_push) {
        this.private_message_push = private_message_push;
    }

    /**
     * Changing a field in memory does not update the database row; the instance has to be saved
     * through LitePalSupport for the change to persist.
     */
    public void setSys_notify(int sys_notify) {
        this.sys_notify = sys_notify;
    }
}
