/*
 * Holds one notification-style message on top of BaseBean, which supplies created_at. It keeps
 * sender, receiver and author profiles, the object the message refers to and a link. Fields are
 * protected so subclasses can read them directly, and the getters and setters copy values without
 * checks. getTimeString turns the seconds timestamp into a display string using one of four
 * patterns, and recycleType gives every message the same list row type.
 */
package com.selrenix.message.bean;

import com.app.base.bean.AuthorInfo;
import com.app.tool.Tools;
import com.selrenix.common.bean.BaseBean;
import com.evil.recycler.inface.IRecyclerData;

public class MessageBean extends BaseBean implements IRecyclerData {
    protected int comment_id;
    protected String title;
    protected String content;
    protected AuthorInfo from_user_profile;
    protected int read;
    protected int type;
    protected int use_type;
    protected AuthorInfo author;
    protected AuthorInfo to_user_profile;
    /**
     * from and to are int ids here, unlike the String ids in ChatRecord.
     */
    protected int from;
    protected int to;
    protected String link;
    protected int object_id;
    protected int object_type;

    /**
     * Checks run from most recent to oldest. Today gives hour and minute, yesterday gives a
     * yesterday label plus the time, an earlier day this year gives month, day and time, and
     * anything older adds the year. The yesterday test must come before the this-year test, or a
     * yesterday in the same year would get the month-and-day form.
     */
    public String getTimeString() {
        // The 1000l literal keeps the product in long arithmetic whatever numeric type created_at
        // has in BaseBean, turning seconds into milliseconds, e.g. 1,600,000,000 into
        // 1,600,000,000,000.
        long localTime = created_at * 1000l;
        if (Tools.Time.isToday(localTime)) {
            return Tools.Time.formatTime(localTime, "HH:mm");
        } else if (Tools.Time.isYesterday(localTime)) {
            return Tools.Time.formatTime(localTime, "昨天 HH:mm");
        } else if (Tools.Time.isThisYear(localTime)) {
            return Tools.Time.formatTime(localTime, "MM 月 dd 日 HH:mm");
        }
        return Tools.Time.formatTime(localTime, "yyyy年MM月dd日 HH:mm");
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public int getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public int getFrom() {
        return from;
    }

    public AuthorInfo getFrom_user_profile() {
        return from_user_profile;
    }

    public String getLink() {
        return link;
    }

    public int getObject_id() {
        return object_id;
    }

    public int getObject_type() {
        return object_type;
    }

    public int getRead() {
        return read;
    }

    public String getTitle() {
        return title;
    }

    public int getTo() {
        return to;
    }

    public AuthorInfo getTo_user_profile() {
        return to_user_profile;
    }

    public int getType() {
        return type;
    }

    public int getUse_type() {
        return use_type;
    }


    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFrom_user_profile(AuthorInfo from_user_profile) {
        this.from_user_profile = from_user_profile;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setTo_user_profile(AuthorInfo to_user_profile) {
        this.to_user_profile = to_user_profile;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    @Override
    public int recycleType() {
        // All messages share row type 0.
        return 0;
    }

}
