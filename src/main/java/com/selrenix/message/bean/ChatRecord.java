/*
 * Holds one chat message as a LitePal-persisted row that Gson can also fill from JSON and a
 * recycler list can show. Sender and receiver ids, their AuthorInfo profiles, the content and
 * several int flags are plain fields, and each setter returns this so calls can be chained.
 * created_at is kept in seconds: getLocalTime converts it to milliseconds, and getLastTimeTxt
 * picks a display pattern from that value. The type field is not persisted and is the row type the
 * list gets through recycleType.
 */
package com.selrenix.message.bean;

import com.app.base.bean.AuthorInfo;
import com.app.base.utils.LoginUtils;
import com.app.tool.Tools;
import com.evil.recycler.inface.IRecyclerData;
import com.google.gson.annotations.SerializedName;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ChatRecord extends LitePalSupport implements IRecyclerData {
    private String to;
    private String from;
    private String msg_id;
    private String msg_type;
    private String content;
    private int status;
    private int no_read;
    private int read;
    private long created_at;
    /**
     * Gson reads the JSON key id into recordId, so the Java field itself is not named id.
     */
    @SerializedName("id")
    private int recordId;
    private AuthorInfo from_author;
    private AuthorInfo to_author;
    private int del_uid;

    /**
     * True when LoginUtils.isMe accepts the sender id held in from, so the row counts as one the
     * current user sent.
     */
    public boolean isMySelf() {
        return LoginUtils.isMe(from);
    }

    /**
     * Picks the shortest pattern that is still clear: hour and minute for today, month and day for
     * an earlier day this year, and year, month and day otherwise. Today is checked first because
     * a time today also falls in this year.
     */
    public String getLastTimeTxt() {
        if (Tools.Time.isToday(getLocalTime())) {
            return Tools.Time.formatTime(getLocalTime(), "HH:mm");
        } else if (Tools.Time.isThisYear(getLocalTime())) {
            return Tools.Time.formatTime(getLocalTime(), "MM月dd日");
        }
        return Tools.Time.formatTime(getLocalTime(), "yyyy年MM月dd日");
    }


    public String getContent() {
        return content;
    }

    public long getCreated_at() {

        return created_at;
    }

    public int getDelUid() {
        return del_uid;
    }

    public String getFrom() {
        return from;
    }

    public AuthorInfo getFrom_author() {
        return from_author;
    }

    /**
     * created_at holds seconds, and multiplying the long by 1000 gives milliseconds without int
     * overflow, e.g. 1,500,000,000 becomes 1,500,000,000,000.
     */
    public long getLocalTime() {
        return getCreated_at() * 1000;
    }

    public String getMsgId() {
        return msg_id;
    }

    public String getMsgType() {
        return msg_type;
    }

    public int getNo_read() {
        return no_read;
    }

    public int getRead() {
        return read;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public AuthorInfo getTo_author() {
        return to_author;
    }

    public int getType() {
        return type;
    }

    /**
     * Left out of the LitePal table, so rows loaded from the database have 0 here until setType is
     * called.
     */
    @Column(ignore = true)
    private int type;
    /**
     * Has no ignore annotation, so LitePal stores this flag along with the row.
     */
    private boolean isSendFailure;

    public boolean isSendFailure() {
        return isSendFailure;
    }

    @Override
    public int recycleType() {
        return type;
    }


    public ChatRecord setContent(String content) {
        this.content = content;
        return this;
    }

    public ChatRecord setCreated_at(long created_at) {
        this.created_at = created_at;
        return this;
    }

    public ChatRecord setDelUid(int del_uid) {
        this.del_uid = del_uid;
        return this;
    }

    public ChatRecord setFrom(String from) {
        this.from = from;
        return this;
    }

    public ChatRecord setFrom_author(AuthorInfo from_author) {
        this.from_author = from_author;
        return this;
    }

    public ChatRecord setMsgId(String msg_id) {
        this.msg_id = msg_id;
        return this;
    }

    public ChatRecord setMsgType(String msg_type) {
        this.msg_type = msg_type;
        return this;
    }

    public ChatRecord setNo_read(int no_read) {
        this.no_read = no_read;
        return this;
    }

    public ChatRecord setRead(int read) {
        this.read = read;
        return this;
    }

    public ChatRecord setRecordId(int recordId) {
        this.recordId = recordId;
        return this;
    }

    public ChatRecord setSendFailure(boolean sendFailure) {
        isSendFailure = sendFailure;
        return this;
    }

    public ChatRecord setStatus(int status) {
        this.status = status;
        return this;
    }

    public ChatRecord setTo(String to) {
        this.to = to;
        return this;
    }

    public ChatRecord setTo_author(AuthorInfo to_author) {
        this.to_author = to_author;
        return this;
    }

    public ChatRecord setType(int type) {
        this.type = type;
        return this;
    }

}
