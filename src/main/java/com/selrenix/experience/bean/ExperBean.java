/*
 * A report bean with three static builders. buildBean turns a local draft into a preview bean,
 * filling in the id, test, text, times and author, and buildJson serialises that bean. toEditBean
 * copies only the editable fields of a published report. Fields that a builder skips, such as tags
 * and relativeTime, stay null.
 */
package com.selrenix.experience.bean;

import com.app.base.bean.AuthorInfo;
import com.app.base.db.ExperDrafts;
import com.app.base.utils.LoginUtils;
import com.app.lib.gson.GsonUtils;
import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.common.bean.TagsBean;

import java.util.List;

/**
 * One crowd-test report (体验报告): cover, title and HTML content written for the test product
 * test_id. Counts and times come from BaseExtraBean / BaseBean.
 */
public class ExperBean extends BaseExtraBean {
    protected int test_id;
    protected String cover;
    protected String title;
    protected String content;
    protected String relativeTime;
    protected AuthorInfo author;
    protected List<TagsBean> tags;

    /**
     * The JSON of the preview bean that buildBean makes from a draft.
     */
    public static String buildJson(ExperDrafts drafts) {
        return GsonUtils.toJson(buildBean(drafts));
    }

    /**
     * A local preview of a draft: the draft's id, test and text, both times set to now in whole
     * seconds, and the logged-in user as author.
     */
    public static ExperBean buildBean(ExperDrafts drafts) {
        ExperBean bean = new ExperBean();
        // Unlike toEditBean, this throws on a null drafts.
        bean.id = drafts.getDraftsId();
        bean.test_id = drafts.getTest_id();
        // Converts milliseconds to whole seconds by integer division: 12345 ms becomes 12.
        bean.updated_at = System.currentTimeMillis() / 1000;
        bean.created_at = System.currentTimeMillis() / 1000;
        bean.cover = drafts.getCover();
        bean.title = drafts.getTitle();
        bean.content = drafts.getContent();
        bean.author = LoginUtils.getInstance().toAuthorInfo();
        return bean;
    }

    /**
     * The part of a published report that the editor reopens: its id, test, cover, title and
     * content; null for no report.
     */
    public static ExperBean toEditBean(ExperBean report) {
        if (report == null) {
            return null;
        }
        // The fresh bean leaves every field not copied below at its default, so the editor gets
        // only the id, test, cover, title and content.
        ExperBean bean = new ExperBean();
        bean.id = report.id;
        bean.test_id = report.test_id;
        bean.cover = report.cover;
        bean.title = report.title;
        bean.content = report.content;
        return bean;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }
}
