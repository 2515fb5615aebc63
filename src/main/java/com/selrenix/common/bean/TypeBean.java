/*
 * Lets one choice object serve several views at once: a list row through recycleType, a chip
 * through getTagText, a checkable entry through name, and a Parcelable for passing between
 * components. The selected flag travels in the parcel too, so a choice keeps its selection when
 * sent to another screen.
 */
package com.selrenix.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evil.recycler.inface.IRecyclerData;
import com.selrenix.commonview.tag.ITag;
import com.selrenix.commonview.view.CheckLayoutView;

/**
 * A category or tag offered as a choice (tabs, filters, pickers): its id, name, icon and whether it is chosen.
 */
public class TypeBean implements Parcelable, IRecyclerData, ITag, CheckLayoutView.ICheckData {
    protected int id;
    protected int tag_id;
    protected String cate_name;
    protected String icon;
    protected int is_follow;
    /**
     * Kept per object, so two copies of the same category can differ in selection; nothing here
     * clears other choices when one is selected.
     */
    protected boolean select;

    public TypeBean() {
    }

    /**
     * Sets only the id and name; tag_id, icon and is_follow stay at zero or null, and select stays
     * false.
     */
    public TypeBean(int id, String cate_name) {
        this.id = id;
        this.cate_name = cate_name;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; select comes back true for any
     * non-zero byte.
     */
    protected TypeBean(Parcel in) {
        id = in.readInt();
        tag_id = in.readInt();
        cate_name = in.readString();
        icon = in.readString();
        is_follow = in.readInt();
        select = in.readByte() != 0;
    }

    public static final Creator<TypeBean> CREATOR = new Creator<TypeBean>() {
        @Override
        public TypeBean createFromParcel(Parcel in) {
            return new TypeBean(in);
        }

        @Override
        public TypeBean[] newArray(int size) {
            return new TypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tag_id);
        dest.writeString(cate_name);
        dest.writeString(icon);
        dest.writeInt(is_follow);
        // Stored as one byte, 1 for selected and 0 for not, which the parcel constructor reads
        // back.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int recycleType() {
        // Always 0, so every TypeBean uses the same row kind.
        return 0;
    }

    /** The chip text of this choice: its name. */
    @Override
    public String getTagText() {
        return cate_name;
    }

    /** The name shown in a check list. */
    @Override
    public String name() {
        return cate_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
