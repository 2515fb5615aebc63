/*
 * Holds one article as a list item: author, title, content, cover, image lists and display fields,
 * plus the inherited id, timestamps and status. buildBean turns a local draft into a bean stamped
 * with the current time and the logged-in author, and buildJson serializes that bean with Gson.
 * recycleType picks the list layout from the image lists and the cover, and isCanUse reads the
 * inherited status.
 */
package com.selrenix.article.bean;

import android.text.TextUtils;

import com.app.base.bean.AuthorInfo;
import com.app.base.db.ArticleDrafts;
import com.app.base.utils.LoginUtils;
import com.app.lib.gson.GsonUtils;
import com.app.tool.Tools;
import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.common.bean.ImagePath;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class ArticleBean extends BaseExtraBean implements IRecyclerData {

    /*
     * 作者用户信息
     */
    protected AuthorInfo author;
    /**
     * Image strings; when non-empty they decide the layout in recycleType before imgs_url and
     * cover are looked at.
     */
    protected List<String> img;
    /*
     * 文章版块id
     */
    protected int category_id;

    protected String content;
    /**
     * 文章封面
     */
    protected String cover;
    protected int digest;
    protected List<ImagePath> imgs_url;
    protected int pushed;
    /**
     * 相对时间
     */
    protected String relative_time;
    /**
     * 摘要
     */
    protected String summary;
    /*
     * 文章标题
     */
    protected String title;

    protected int type = 0;

    public static String buildJson(ArticleDrafts drafts) {
        return GsonUtils.toJson(buildBean(drafts));
    }

    /**
     * Fills only id, both timestamps, content, title, cover and author, and every draft gets id 1.
     * Each timestamp is the clock in milliseconds divided by 1000 with the remainder dropped, so
     * 12,345 ms gives 12.
     */
    public static ArticleBean buildBean(ArticleDrafts drafts) {
        ArticleBean bean = new ArticleBean();
        bean.id = 1;
        bean.updated_at = System.currentTimeMillis() / 1000;
        bean.created_at = System.currentTimeMillis() / 1000;
        bean.content = drafts.getContent();
        bean.title = drafts.getTitle();
        if (drafts.getCover() != null) {
            bean.cover = drafts.getCover();
        }
        bean.author = LoginUtils.getInstance().toAuthorInfo();
        return bean;
    }

    /**
     * True only for status 1 or 2; any other value gives false.
     */
    public boolean isCanUse() {
        return status == 1 || status == 2;
    }

    /**
     * Returns 2 for more than two images, 1 for one or two images or for a cover alone, and 0 with
     * no images and no cover. img is checked first, so imgs_url counts only when img is empty: an
     * img of 3 gives 2 even if imgs_url holds 1.
     */
    @Override
    public int recycleType() {
        if (!Tools.Empty.isEmpty(img)) {
            return img.size() > 2 ? 2 : 1;
        }
        if (!Tools.Empty.isEmpty(imgs_url)) {
            return imgs_url.size() > 2 ? 2 : 1;
        }
        return TextUtils.isEmpty(cover) ? 0 : 1;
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

    public String getCover() {
        return cover;
    }

    public int getDigest() {
        return digest;
    }

    public List<String> getImg() {
        return img;
    }

    public List<ImagePath> getImgs_url() {
        return imgs_url;
    }

    public int getPushed() {
        return pushed;
    }

    public String getRelativeTime() {
        return relative_time;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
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

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public void setImgs_url(List<ImagePath> imgs_url) {
        this.imgs_url = imgs_url;
    }

    public void setPushed(int pushed) {
        this.pushed = pushed;
    }

    public void setRelativeTime(String relative_time) {
        this.relative_time = relative_time;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public ArticleBean setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
