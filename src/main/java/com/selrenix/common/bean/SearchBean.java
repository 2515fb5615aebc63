/*
 * Serves as one row type for every kind of search hit. A single flat class holds the union of the
 * fields those kinds use; type tells which kind a hit is, and only that kind's fields carry values
 * while the rest stay at zero, 0.0 or null. It reuses ImagePath, TagsBean, InterestQuotedBean and
 * InterestExtraBean for nested parts. It does not extend BaseBean, so it repeats the time and
 * status fields, and every field has a plain getter and setter with no checks.
 */
package com.selrenix.common.bean;

import com.app.base.bean.AuthorInfo;

import java.util.List;

/**
 * One search hit of any kind (the search answer mixes articles, posts, events, items, users, pictures); its id comes as a string.
 */
public class SearchBean {
    /**
     * A String, unlike BaseBean's int id, so it can hold any text id; compare values with equals,
     * not ==.
     */
    protected String id;
    /**
     * The int aid sits beside the string id, and nothing here ties the two together.
     */
    protected int aid;
    protected int type;
    protected int content_row;
    protected String title;
    protected String content;
    protected String summary;
    protected String cover;
    protected String url;
    protected String location;
    protected AuthorInfo author;
    /**
     * Ready-made text that is not derived from created_at or updated_at here.
     */
    protected String relativeTime;
    /**
     * Long times, zero when unset. They mirror BaseBean's time fields because this class does not
     * extend it.
     */
    protected long created_at;
    protected long updated_at;
    protected long start_time;
    protected long end_time;
    protected long issue_date;
    /**
     * A plain int. Unlike BaseBean, this class has no checkStatus, so callers compare the value
     * themselves.
     */
    protected int status;
    /**
     * Counters and flags are all ints; a flag such as is_like or is_focus is not a boolean here,
     * so callers compare it to a number.
     */
    protected int liketimes;
    protected int is_like;
    protected int is_focus;
    protected int commentnum;
    protected int digest;
    protected int category_id;
    /**
     * Lists are null until set, never empty by default, and the setters keep the given list object
     * rather than a copy.
     */
    protected List<TagsBean> tags;
    /**
     * homeUrl holds plain address strings while imagePaths holds ImagePath objects with sizes;
     * both can be set on the same hit.
     */
    protected List<String> homeUrl;
    protected List<ImagePath> imagePaths;
    /**
     * quoted is an int kept next to the quotedrow object. Nothing here keeps the two in step, so
     * quotedrow may be null even when quoted is set.
     */
    protected int quoted;
    protected InterestQuotedBean quotedrow;
    protected InterestExtraBean extra;
    protected String from;
    protected String unit;
    /**
     * An int here, while InterestExtraBean keeps num as a string.
     */
    protected int num;
    /**
     * Text, as in IdleBean, and never parsed here.
     */
    protected String price;
    protected String address;
    /**
     * Float sizes like AttachmentBean's, unlike ImagePath's int sizes; zero when the hit carries
     * no size.
     */
    protected float width;
    protected float height;
    /**
     * pic_num is not checked against the size of imagePaths or homeUrl.
     */
    protected int pic_num;
    protected String icon;
    protected int follow_num;
    /**
     * These user fields sit directly on the hit, apart from the nested author object, and nothing
     * keeps the two alike.
     */
    protected String username;
    protected String avatar_path;
    protected int identification;
    protected String introduce;
    /**
     * A string, while category_id is an int; no conversion happens between them.
     */
    protected String column_id;
    protected int choose_num;
    protected int sign_num;
    /**
     * A double, so fractional scores are kept as given. It is zero when unset, which cannot be
     * told apart from a real zero score.
     */
    protected double score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContent_row() {
        return content_row;
    }

    public void setContent_row(int content_row) {
        this.content_row = content_row;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(long issue_date) {
        this.issue_date = issue_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLiketimes() {
        return liketimes;
    }

    public void setLiketimes(int liketimes) {
        this.liketimes = liketimes;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getDigest() {
        return digest;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public List<String> getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(List<String> homeUrl) {
        this.homeUrl = homeUrl;
    }

    public List<ImagePath> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<ImagePath> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public int getQuoted() {
        return quoted;
    }

    public void setQuoted(int quoted) {
        this.quoted = quoted;
    }

    /**
     * Returns null when the hit quotes nothing or the field was never set.
     */
    public InterestQuotedBean getQuotedrow() {
        return quotedrow;
    }

    public void setQuotedrow(InterestQuotedBean quotedrow) {
        this.quotedrow = quotedrow;
    }

    public InterestExtraBean getExtra() {
        return extra;
    }

    public void setExtra(InterestExtraBean extra) {
        this.extra = extra;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getPic_num() {
        return pic_num;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public int getChoose_num() {
        return choose_num;
    }

    public void setChoose_num(int choose_num) {
        this.choose_num = choose_num;
    }

    public int getSign_num() {
        return sign_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
