/*
 * Data holder for one activity as used in lists and detail views: title, cover, intro, vote counts
 * and points, tags, a related-activity list, the sign-up list and extra info. Each field has a
 * plain getter and setter with no checks. It also implements IRecyclerData, reporting a single
 * fixed item type.
 */
package com.selrenix.exercise.bean;

import com.app.base.bean.AuthorInfo;
import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.common.bean.TagsBean;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class ExerciseBean extends BaseExtraBean implements IRecyclerData {

    private String title;
    private String url;
    private String cover;
    private int category_id;
    private String intro;
    private int vote;
    private int recommend;
    private int digest;
    private String disagree_point;
    /**
     * The agree and disagree counts and points are stored as separate fields and never derived
     * from one another.
     */
    private int disagree_num;
    private String agree_point;
    private int agree_num;
    private int discuss_num;
    /**
     * Both relative_time and relativeTime are stored independently, and neither getter falls back
     * to the other.
     */
    private String relative_time;
    private String relativeTime;
    private String tag_id;
    private int pushed;
    private List<TagsBean> tags;
    /**
     * Nested items of the same type, so a detail record can carry its related activities.
     */
    private List<ExerciseBean> relativelist;
    private List<AuthorInfo> signlist;
    private ExerciseInfo info;


    public int getAgree_num() {
        return agree_num;
    }

    public String getAgree_point() {
        return agree_point;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCover() {
        return cover;
    }

    public int getDigest() {
        return digest;
    }

    public int getDisagree_num() {
        return disagree_num;
    }

    public String getDisagree_point() {
        return disagree_point;
    }

    public int getDiscuss_num() {
        return discuss_num;
    }

    public ExerciseInfo getInfo() {
        return info;
    }

    public String getIntro() {
        return intro;
    }

    public int getPushed() {
        return pushed;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public String getRelative_time() {
        return relative_time;
    }

    public List<ExerciseBean> getRelativelist() {
        return relativelist;
    }

    public List<AuthorInfo> getSignlist() {
        return signlist;
    }

    public String getTag_id() {
        return tag_id;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVote() {
        return vote;
    }

    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public void setAgree_point(String agree_point) {
        this.agree_point = agree_point;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public void setDisagree_num(int disagree_num) {
        this.disagree_num = disagree_num;
    }

    public void setDisagree_point(String disagree_point) {
        this.disagree_point = disagree_point;
    }

    public void setDiscuss_num(int discuss_num) {
        this.discuss_num = discuss_num;
    }

    public void setInfo(ExerciseInfo info) {
        this.info = info;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPushed(int pushed) {
        this.pushed = pushed;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public void setRelative_time(String relative_time) {
        this.relative_time = relative_time;
    }

    public void setRelativelist(List<ExerciseBean> relativelist) {
        this.relativelist = relativelist;
    }

    public void setSignlist(List<AuthorInfo> signlist) {
        this.signlist = signlist;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    /**
     * Every instance returns 0, so all items share one view type.
     */
    @Override
    public int recycleType() {
        return 0;
    }
}
