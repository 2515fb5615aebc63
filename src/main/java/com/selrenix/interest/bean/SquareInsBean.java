/*
 * Plain data holder for one entry inside a square tag: an author, text content, an id and an image
 * path. Setters return this so values can be chained. Nothing is checked, so any field may be left
 * null or 0.
 */
package com.selrenix.interest.bean;

import com.app.base.bean.AuthorInfo;
import com.selrenix.common.bean.ImagePath;

public class SquareInsBean {
    private AuthorInfo author;
    private String content;
    private int id;
    private ImagePath img;

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public ImagePath getImg() {
        return img;
    }

    public SquareInsBean setAuthor(AuthorInfo author) {
        this.author = author;
        return this;
    }

    public SquareInsBean setContent(String content) {
        this.content = content;
        return this;
    }

    public SquareInsBean setId(int id) {
        this.id = id;
        return this;
    }

    public SquareInsBean setImg(ImagePath img) {
        this.img = img;
        return this;
    }
}
