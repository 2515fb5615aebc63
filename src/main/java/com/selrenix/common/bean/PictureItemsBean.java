/*
 * Single-picture item shown in recycler lists and passed between components through a Parcel or
 * Java serialization. writeToParcel and the protected Parcel constructor move the same fields in
 * the same order. Its own fields come first, then the BaseExtraBean counters, then BaseBean's id,
 * aid, status and timestamps. recycleType always returns 0, so every item uses one view type.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.base.bean.AuthorInfo;
import com.evil.recycler.inface.IRecyclerData;

import java.io.Serializable;
import java.util.List;

/**
 * 钛客单图
 */
public class PictureItemsBean extends BaseExtraBean implements IRecyclerData, Serializable, Parcelable {
    protected String content;
    protected int tag_id;
    protected int category_id;
    protected int recommend;
    protected int digest;
    protected String location;
    protected AttachmentBean attachment;
    protected TypeBean type;
    protected AuthorInfo author;
    protected int total;
    protected int rank;
    protected int pic_num;
    protected List<PicListBean> aid_list;


    public PictureItemsBean() {
    }

    /**
     * Returns this so setAid_list and setPic_num can be chained.
     */
    public PictureItemsBean setAid_list(List<PicListBean> aid_list) {
        this.aid_list = aid_list;
        return this;
    }

    public PictureItemsBean setPic_num(int pic_num) {
        this.pic_num = pic_num;
        return this;
    }


    /**
     * Must mirror writeToParcel step for step; location is neither written nor read, so it does
     * not survive a Parcel round trip.
     */
    protected PictureItemsBean(Parcel in) {
        content = in.readString();
        tag_id = in.readInt();
        category_id = in.readInt();
        recommend = in.readInt();
        digest = in.readInt();
        // Nested beans are read with their own class loaders; a null written by writeParcelable
        // reads back as null.
        attachment = in.readParcelable(AttachmentBean.class.getClassLoader());
        type = in.readParcelable(TypeBean.class.getClassLoader());
        author = in.readParcelable(AuthorInfo.class.getClassLoader());
        total = in.readInt();
        rank = in.readInt();
        pic_num = in.readInt();
        // PicListBean.CREATOR rebuilds each element; a null list written with writeTypedList comes
        // back as null.
        aid_list = in.createTypedArrayList(PicListBean.CREATOR);
        // Counters follow in this order: is_like, is_favourite, is_focus, liketimes, commentnum,
        // membernum, matching the writes below.
        is_like = in.readInt();
        is_favourite = in.readInt();
        is_focus = in.readInt();
        liketimes = in.readInt();
        commentnum = in.readInt();
        membernum = in.readInt();
        id = in.readInt();
        aid = in.readInt();
        status = in.readInt();
        // Eight longs follow; changing their count or order on one side misaligns every read after
        // that point.
        send_at = in.readLong();
        close_at = in.readLong();
        updated_at = in.readLong();
        created_at = in.readLong();
        start_time = in.readLong();
        end_time = in.readLong();
        issue_date = in.readLong();
        list_time = in.readLong();
    }

    @Override
    public int recycleType() {
        return 0;
    }

    public List<PicListBean> getAid_list() {
        return aid_list;
    }

    public AttachmentBean getAttachment() {
        return attachment;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getContent() {
        return content;
    }

    public int getDigest() {
        return digest;
    }

    public String getLocation() {
        return location;
    }

    public int getPic_num() {
        return pic_num;
    }

    public int getRank() {
        return rank;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getTag_id() {
        return tag_id;
    }

    public int getTotal() {
        return total;
    }

    public TypeBean getType() {
        return type;
    }

    public void setAttachment(AttachmentBean attachment) {
        this.attachment = attachment;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(tag_id);
        dest.writeInt(category_id);
        dest.writeInt(recommend);
        dest.writeInt(digest);
        dest.writeParcelable(attachment, flags);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(author, flags);
        dest.writeInt(total);
        dest.writeInt(rank);
        dest.writeInt(pic_num);
        dest.writeTypedList(aid_list);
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

    /**
     * Used by Android to rebuild items from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<PictureItemsBean> CREATOR = new Creator<PictureItemsBean>() {
        @Override
        public PictureItemsBean createFromParcel(Parcel in) {
            return new PictureItemsBean(in);
        }

        @Override
        public PictureItemsBean[] newArray(int size) {
            return new PictureItemsBean[size];
        }
    };
}
