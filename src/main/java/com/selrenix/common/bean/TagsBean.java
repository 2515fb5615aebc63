/*
 * Data holder for a tag: catalog and tag ids, title, icon, subtitle, cover and a follow count,
 * plus an in-memory selection flag. The title serves both the ITag text and the FlowView name, and
 * recycleType is fixed at 0. Instances move through Android Parcels with this class's fields first
 * and the inherited BaseExtraBean fields after, in the same order on write and read.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrenix.commonview.flow.FlowView;
import com.selrenix.commonview.tag.ITag;
import com.evil.recycler.inface.IRecyclerData;

import java.io.Serializable;

public class TagsBean extends BaseExtraBean implements Serializable, ITag, Parcelable, IRecyclerData, FlowView.IFlowData {

    protected int catalog_id;
    protected String title;
    protected String icon;
    protected String subtitle;
    protected String cover;
    protected int follow_num;
    /**
     * Separate from the inherited id; both are parcelled as their own values.
     */
    protected int tag_id;

    public TagsBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; the inherited block follows the
     * same id, aid, status, then long layout as ReplyBean.
     */
    protected TagsBean(Parcel in) {
        catalog_id = in.readInt();
        title = in.readString();
        icon = in.readString();
        subtitle = in.readString();
        cover = in.readString();
        follow_num = in.readInt();
        tag_id = in.readInt();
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
     * Android finds this static field by its name to rebuild TagsBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<TagsBean> CREATOR = new Creator<TagsBean>() {
        @Override
        public TagsBean createFromParcel(Parcel in) {
            return new TagsBean(in);
        }

        @Override
        public TagsBean[] newArray(int size) {
            return new TagsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isCheck is left out here, so selection state is not carried across a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(catalog_id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(subtitle);
        dest.writeString(cover);
        dest.writeInt(follow_num);
        dest.writeInt(tag_id);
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
     * 是否选中
     */
    private boolean isCheck;

    /**
     * Tag views get the title, so a null title reaches them as null text.
     */
    @Override
    public String getTagText() {
        return title;
    }

    /**
     * Because writeToParcel skips this flag, a copy rebuilt from a Parcel always reads false until
     * setCheck is called.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Returns the same title as getTagText, so renaming a tag changes both displays.
     */
    @Override
    public String name() {
        return title;
    }

    /**
     * Fixed at 0, so every tag uses the same recycler row type.
     */
    @Override
    public int recycleType() {
        return 0;
    }
}
