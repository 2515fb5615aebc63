/*
 * Data holder for a quoted item: text content, an optional image path with its width and height,
 * an author, and a nested QuoteBean. It crosses Android Parcel boundaries by writing its own
 * fields first and then the inherited BaseExtraBean fields, and the Parcel constructor reads them
 * back in exactly that order. is_author and list_time are not part of the Parcel layout, so a copy
 * rebuilt from a Parcel keeps the values a new instance starts with.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.base.bean.AuthorInfo;

public class QuoteBean extends BaseExtraBean implements Parcelable {

    protected int parent_id;
    protected int to_uid;
    /**
     * Despite its name, this holds a whole nested QuoteBean, so quotes can chain; a null value is
     * written as a null marker and read back as null.
     */
    protected QuoteBean quote_id;
    protected int reply_id;
    protected String content;
    protected String path;
    protected int width;
    protected int height;
    protected AuthorInfo author;
    /**
     * Not written by writeToParcel, so it reads 0 after a Parcel round trip.
     */
    protected int is_author;


    public QuoteBean() {
    }

    /**
     * Must read in the same order and with the same types that writeToParcel writes. A field added
     * to one method and not the other shifts every later value.
     */
    protected QuoteBean(Parcel in) {
        parent_id = in.readInt();
        to_uid = in.readInt();
        // The class loader lets readParcelable find the CREATOR of the class name stored in the
        // Parcel; the nested quote is rebuilt recursively through this same constructor.
        quote_id = in.readParcelable(QuoteBean.class.getClassLoader());
        reply_id = in.readInt();
        content = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        author = in.readParcelable(AuthorInfo.class.getClassLoader());

        // Inherited fields follow the class's own fields in this class-specific order (id, the
        // seven longs, then status and aid), which differs from the order ReplyBean uses.
        is_like = in.readInt();
        is_favourite = in.readInt();
        is_focus = in.readInt();
        liketimes = in.readInt();
        commentnum = in.readInt();
        membernum = in.readInt();
        id = in.readInt();
        send_at = in.readLong();
        close_at = in.readLong();
        updated_at = in.readLong();
        created_at = in.readLong();
        start_time = in.readLong();
        end_time = in.readLong();
        issue_date = in.readLong();
        status = in.readInt();
        aid = in.readInt();
    }

    /**
     * Android finds this static field by its name when unparcelling; readParcelable relies on it
     * for every nested quote_id.
     */
    public static final Creator<QuoteBean> CREATOR = new Creator<QuoteBean>() {
        @Override
        public QuoteBean createFromParcel(Parcel in) {
            return new QuoteBean(in);
        }

        @Override
        public QuoteBean[] newArray(int size) {
            return new QuoteBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parent_id);
        dest.writeInt(to_uid);
        // writeParcelable stores the runtime class name and then calls that object's
        // writeToParcel, so the chain of quotes is written depth first and ends at the first null
        // quote_id.
        dest.writeParcelable(quote_id, flags);
        dest.writeInt(reply_id);
        dest.writeString(content);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(author, flags);

        // Mirrors the inherited block of the constructor one to one; keep both in step when
        // BaseExtraBean gains a field.
        dest.writeInt(is_like);
        dest.writeInt(is_favourite);
        dest.writeInt(is_focus);
        dest.writeInt(liketimes);
        dest.writeInt(commentnum);
        dest.writeInt(membernum);
        dest.writeInt(id);
        dest.writeLong(send_at);
        dest.writeLong(close_at);
        dest.writeLong(updated_at);
        dest.writeLong(created_at);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeLong(issue_date);
        dest.writeInt(status);
        dest.writeInt(aid);
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public int getIs_author() {
        return is_author;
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

    public int getReply_id() {
        return reply_id;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public int getWidth() {
        return width;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIs_author(int is_author) {
        this.is_author = is_author;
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

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
