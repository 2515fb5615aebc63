/*
 * Data holder for one reply item in a recycler list: text, an optional image, the author and the
 * addressed user, an optional nested QuoteBean, and a list of child replies of the same type.
 * recycleType picks the row layout from the local more-row flag, the inherited checkStatus result
 * and whether an image path is present. Instances travel through Android Parcels; writeToParcel
 * and the Parcel constructor share one field order, with this class's fields first and the
 * inherited BaseExtraBean fields, including list_time, last.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.base.bean.AuthorInfo;
import com.evil.recycler.inface.IRecyclerData;

import java.util.ArrayList;

public class ReplyBean extends BaseExtraBean implements IRecyclerData, Parcelable {
    protected int parent_id;
    protected int vid;
    /**
     * user_id and to_uid are Strings here, while QuoteBean keeps to_uid as an int.
     */
    protected String user_id;
    protected String to_uid;
    protected QuoteBean quote_id;
    protected int reply_id;
    protected String content;
    protected AuthorInfo author;
    protected AuthorInfo touser;
    protected int totalReply;
    protected String relativeTime;

    /**
     * Child replies, parcelled recursively as a typed list; a null list survives a round trip as
     * null.
     */
    protected ArrayList<ReplyBean> reply;
    protected String path;
    protected int width;
    protected int height;

    protected int is_author;
    protected int to_is_author;
    protected String location;

    /**
     * Set locally through setMoreType and setMoreNumber, and still written to the Parcel, so a
     * restored copy keeps its more-row state.
     */
    private boolean isMoreType;
    private int moreNumber;


    /**
     * Checks run in a fixed order and the first match wins: the more flag gives 21 even when the
     * status check would fail, a failed checkStatus gives 22 whether or not an image exists, and
     * only then does the path decide. Example: isMoreType false, checkStatus true, path null gives
     * 19; the same with a non-empty path gives 20.
     */
    @Override
    public int recycleType() {
        if (isMoreType) {
            return 21;
        }
        if (!checkStatus()) {
            return 22;
        }
        // TextUtils.isEmpty treats both null and "" as no image.
        return TextUtils.isEmpty(path) ? 19 : 20;
    }

    /**
     * Uses the same empty test as the last branch of recycleType, so a true result here matches
     * type 20 whenever the earlier two checks pass.
     */
    public boolean hasImage() {
        return !TextUtils.isEmpty(path);
    }

    public int getMoreNumber() {
        return moreNumber;
    }

    public void setMoreNumber(int moreNumber) {
        this.moreNumber = moreNumber;
    }

    public boolean isMoreType() {
        return isMoreType;
    }

    public void setMoreType(boolean moreType) {
        isMoreType = moreType;
    }

    public ReplyBean() {
    }

    /**
     * Read order must match writeToParcel field by field; any change to one method has to be made
     * at the same position in the other.
     */
    protected ReplyBean(Parcel in) {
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
        relativeTime = in.readString();
        // Each element was written without its class name, so every child is rebuilt through
        // ReplyBean.CREATOR.
        reply = in.createTypedArrayList(ReplyBean.CREATOR);
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isMoreType = in.readByte() != 0;
        moreNumber = in.readInt();
        is_author = in.readInt();
        to_is_author = in.readInt();
        location = in.readString();

        // The inherited block runs id, aid, status and then eight longs ending with list_time;
        // this layout is specific to ReplyBean and cannot be read with QuoteBean's order.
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
     * Used by Android to unparcel ReplyBean and by createTypedArrayList to rebuild the child reply
     * list.
     */
    public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
        @Override
        public ReplyBean createFromParcel(Parcel in) {
            return new ReplyBean(in);
        }

        @Override
        public ReplyBean[] newArray(int size) {
            return new ReplyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parent_id);
        dest.writeInt(vid);
        dest.writeString(user_id);
        dest.writeString(to_uid);
        dest.writeParcelable(quote_id, flags);
        dest.writeInt(reply_id);
        dest.writeString(content);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(touser, flags);
        dest.writeInt(totalReply);
        dest.writeString(relativeTime);
        // Writes the list size and then each element's own writeToParcel output.
        dest.writeTypedList(reply);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        // Encoded as 1 or 0 to match the readByte test in the constructor.
        dest.writeByte((byte) (isMoreType ? 1 : 0));
        dest.writeInt(moreNumber);
        dest.writeInt(is_author);
        dest.writeInt(to_is_author);
        dest.writeString(location);

        dest.writeInt(is_like);
        dest.writeInt(is_favourite);
        dest.writeInt(is_focus);
        dest.writeInt(liketimes);
        dest.writeInt(commentnum);
        dest.writeInt(membernum);
        dest.writeInt(id);
        dest.writeInt(aid);
        dest.writeInt(status);
        dest.writeLong(send_at);
        dest.writeLong(close_at);
        dest.writeLong(updated_at);
        dest.writeLong(created_at);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeLong(issue_date);
        dest.writeLong(list_time);
    }

    public AuthorInfo getTouser() {
        return touser;
    }

    public void setTouser(AuthorInfo touser) {
        this.touser = touser;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public ArrayList<ReplyBean> getReply() {
        return reply;
    }

    public void setReply(ArrayList<ReplyBean> reply) {
        this.reply = reply;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public QuoteBean getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(QuoteBean quote_id) {
        this.quote_id = quote_id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIs_author() {
        return is_author;
    }

    public void setIs_author(int is_author) {
        this.is_author = is_author;
    }

    public int getTo_is_author() {
        return to_is_author;
    }

    public void setTo_is_author(int to_is_author) {
        this.to_is_author = to_is_author;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
