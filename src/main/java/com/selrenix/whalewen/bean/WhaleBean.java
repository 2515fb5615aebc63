/*
 * Holds one whale-news item as sent by the server, with a getter and setter for every field. Two
 * methods derive values for display. getContents strips markup from content for text rows, and
 * recycleType maps the item's type to the home list's view type. The fields are protected so
 * subclasses can reach them directly.
 */
package com.selrenix.whalewen.bean;

import com.app.base.bean.AuthorInfo;
import com.evil.recycler.inface.IRecyclerData;
import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.network.SelrenixTypes;

import java.util.List;

/**
 * One whale-news item (鲸闻): an article (type 14), a daily quote (15), a reading list (16) or a live (5).
 * Counts and times come from BaseExtraBean / BaseBean.
 */
public class WhaleBean extends BaseExtraBean implements IRecyclerData {
    protected String _id;
    protected String column_id;
    protected String cover;
    protected String relativeTime;
    protected String title;
    protected AuthorInfo author;
    protected String cate_name;
    protected LiveExtra extra;
    protected String content;
    protected String from;
    /**
     * A string. The reading-list row shows it as 第{num}{unit}, using 期 when unit is null.
     */
    protected String num;
    protected String summary;
    protected List<TagsBean> tags;
    protected int type;
    protected String unit;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public LiveExtra getExtra() {
        return extra;
    }

    public void setExtra(LiveExtra extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /** The content as plain text (its markup left out), as list items and search results show it. */
    public String getContents() {
        // The regex removes every run from < to the next >, so "<p>Hi &amp; bye</p> " becomes "Hi
        // &amp; bye". Entities stay as they are, and a lone < with no closing > is kept. Null
        // content gives null, which the quote row replaces with the title and the reading row uses
        // only when summary is null.
        return content == null ? null : content.replaceAll("<[^>]*>", "").trim();
    }

    /** The whale home list's view type: 3 live, 1 daily quote, 2 reading list, else 0 (article). */
    @Override
    public int recycleType() {
        // Any type not among the three constants gives 0, so an unknown kind is shown as an
        // article.
        switch (type) {
            case SelrenixTypes.LIVE:
                return 3;
            case SelrenixTypes.WHALE_DIARY:
                return 1;
            case SelrenixTypes.WHALE_READ:
                return 2;
            default:
                return 0;
        }
    }
}
