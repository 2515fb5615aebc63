/*
 * Data for one tag in the square list, with its follow count, icon, title, follow flag and a list
 * of SquareInsBean entries. It implements IRecyclerData, and recycleType() picks a view type from
 * how many entries the tag carries. Setters return this for chaining.
 */
package com.selrenix.interest.bean;

import com.app.tool.Tools;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class SquareTagsBean implements IRecyclerData {
    private int follow_num;
    private String icon;
    private int id;
    private List<SquareInsBean> ins;
    private int is_follow = 0;
    private String title;


    /**
     * Gives 1 only for more than one entry. For example, 3 entries give 1, while 1 entry or a list
     * Tools.Empty.isEmpty treats as empty gives 0.
     */
    @Override
    public int recycleType() {
        if (Tools.Empty.isEmpty(ins)) {
            return 0;
        }
        return ins.size() > 1 ? 1 : 0;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public List<SquareInsBean> getIns() {
        return ins;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getTitle() {
        return title;
    }

    public SquareTagsBean setFollow_num(int follow_num) {
        this.follow_num = follow_num;
        return this;
    }

    public SquareTagsBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public SquareTagsBean setId(int id) {
        this.id = id;
        return this;
    }

    public SquareTagsBean setIns(List<SquareInsBean> ins) {
        this.ins = ins;
        return this;
    }

    public SquareTagsBean setIs_follow(int is_follow) {
        this.is_follow = is_follow;
        return this;
    }

    public SquareTagsBean setTitle(String title) {
        this.title = title;
        return this;
    }
}
