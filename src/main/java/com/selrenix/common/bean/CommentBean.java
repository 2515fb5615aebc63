/*
 * Comment item for a recycler list. It combines BaseExtraBean counters with author, target user,
 * quote, reply list, attachment path and two time strings. recycleType picks one of nine view
 * types from status, replies, quote and path, and getTime chooses between the two time fields. The
 * protected Parcel constructor restores fields in a fixed order that the writer must match.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.text.TextUtils;

import com.app.base.bean.AuthorInfo;
import com.app.tool.Tools;
import com.evil.recycler.inface.IRecyclerData;

import java.util.ArrayList;

public class CommentBean extends BaseExtraBean implements IRecyclerData {
    protected int parent_id;
    protected int vid;
    protected String user_id;
    protected String to_uid;
    protected QuoteBean quote_id;
    protected int reply_id;
    protected String location;
    protected int is_author;
    protected AuthorInfo author;
    protected AuthorInfo touser;
    protected String content;
    protected ArrayList<ReplyBean> reply;

    protected String path;
    protected String relativeTime;
    protected String relative_time;
    protected int emotion;
    protected int totalReply;

    public CommentBean() {
    }

    /**
     * Reads its own fields first, then the BaseExtraBean counters, then BaseBean's id, aid and
     * status and eight long timestamps. Reordering or adding a field shifts every read after it.
     * location and is_author are not read and keep their defaults.
     */
    protected CommentBean(Parcel in) {
        parent_id = in.readInt();
        vid = in.readInt();
        user_id = in.readString();
        to_uid = in.readString();
        quote_id = in.readParcelable(QuoteBean.class.getClassLoader());
        reply_id = in.readInt();
        content = in.readString();
        author = in.readParcelable(AuthorInfo.class.getClassLoader());
        touser = in.readParcelable(AuthorInfo.class.getClassLoader());
        totalReply = in.readInt();
        path = in.readString();
        relativeTime = in.readString();
        relative_time = in.readString();
        // Built with ReplyBean.CREATOR; a list written as null comes back as null.
        reply = in.createTypedArrayList(ReplyBean.CREATOR);
        emotion = in.readInt();
        is_like = in.readInt();
        is_favourite = in.readInt();
        is_focus = in.readInt();
        liketimes = in.readInt();
        commentnum = in.readInt();
        membernum = in.readInt();
        id = in.readInt();
        aid = in.readInt();
        status = in.readInt();
        send_at = in.readLong();
        close_at = in.readLong();
        updated_at = in.readLong();
        created_at = in.readLong();
        start_time = in.readLong();
        end_time = in.readLong();
        issue_date = in.readLong();
        list_time = in.readLong();
    }

    /**
     * Prefers relativeTime and falls back to relative_time when relativeTime is null or empty.
     */
    public String getTime() {
        return TextUtils.isEmpty(relativeTime) ? relative_time : relativeTime;
    }

    /**
     * View types: 9 when checkStatus() fails. With at least one reply: quote and path give 8,
     * quote only 7, path only 4, neither 3. Without replies: quote and path give 6, quote only 5,
     * path only 2, neither 1. For example, two replies, a non-empty quote and an empty path give
     * 7.
     */
    @Override
    public int recycleType() {
        if (!checkStatus()) {
            return 9;
        }
        // A null reply list is treated the same as an empty one.
        if (reply != null && reply.size() > 0) {
            if (!Tools.Empty.isEmpty(quote_id)) {
                if (!TextUtils.isEmpty(path)) {
                    return 8;
                }
                return 7;
            }
            if (!TextUtils.isEmpty(path)) {
                return 4;
            }
            return 3;
        }
        // Quote presence is judged by Tools.Empty.isEmpty rather than a plain null check.
        if (!Tools.Empty.isEmpty(quote_id)) {
            if (!TextUtils.isEmpty(path)) {
                if (reply != null && reply.size() > 0) {
                    return 8;
                }
                return 6;
            }
            if (reply != null && reply.size() > 0) {
                return 7;
            }
            return 5;
        }
        if (!TextUtils.isEmpty(path)) {
            return 2;
        }
        return 1;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getEmotion() {
        return emotion;
    }

    public int getIs_author() {
        return is_author;
    }

    public String getLocation() {
        return location;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getPath() {
        return path;
    }

    public QuoteBean getQuote_id() {
        return quote_id;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public String getRelative_time() {
        return relative_time;
    }

    public ArrayList<ReplyBean> getReply() {
        return reply;
    }

    public int getReply_id() {
        return reply_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public AuthorInfo getTouser() {
        return touser;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getVid() {
        return vid;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public void setIs_author(int is_author) {
        this.is_author = is_author;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQuote_id(QuoteBean quote_id) {
        this.quote_id = quote_id;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public void setRelative_time(String relative_time) {
        this.relative_time = relative_time;
    }

    public void setReply(ArrayList<ReplyBean> reply) {
        this.reply = reply;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public void setTouser(AuthorInfo touser) {
        this.touser = touser;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

}
