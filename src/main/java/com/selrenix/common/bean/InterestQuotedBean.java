/*
 * Nests a quoted post inside a feed or search item. It inherits BaseBean's ids, status and times,
 * adds its own type, text, author and cover, and reuses ImagePath for its pictures and
 * InterestExtraBean for its kind-specific data.
 */
package com.selrenix.common.bean;

import com.app.base.bean.AuthorInfo;

import java.util.List;

/**
 * The post a feed item quotes (shares): its kind, author, text, pictures and extra data.
 */
public class InterestQuotedBean extends BaseBean {
    protected int type;
    protected String title;
    protected String content;
    protected String cover;
    protected AuthorInfo author;
    /**
     * Null until set. The setter does not copy, so the list handed in is the very one kept.
     */
    protected List<ImagePath> imgs_url;
    /**
     * Null when nothing set it; the quoted post's extra data is separate from the outer item's.
     */
    protected InterestExtraBean extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public List<ImagePath> getImgs_url() {
        return imgs_url;
    }

    public void setImgs_url(List<ImagePath> imgs_url) {
        this.imgs_url = imgs_url;
    }

    public InterestExtraBean getExtra() {
        return extra;
    }

    public void setExtra(InterestExtraBean extra) {
        this.extra = extra;
    }
}
