/*
 * Holds an image for preview as either a local source or a remote url with an image id. Setters
 * return this for chaining.
 */
package com.app.base.db;

/**
 * 图片显示预览模型
 *
 */
public class ImageModel {

    private String  local;
    private int     imageId;
    private String  url;

    /**
     * The argument is stored in local, not url; url stays null and imageId stays 0.
     */
    public ImageModel(String url) {
        this.local = url;
    }

    /**
     * Fills url and imageId only, leaving local null.
     */
    public ImageModel(String url, int imageId) {
        this.url = url;
        this.imageId = imageId;
    }

    @Override
    public String toString() {
        return "ImageModel{" +
            "local='" + local + '\'' +
            ", imageId=" + imageId +
            ", url='" + url + '\'' +
            '}';
    }

    public int getImageId() {
        return imageId;
    }

    public String getLocal() {
        return local;
    }

    public String getUrl() {
        return url;
    }

    public ImageModel setImageId(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public ImageModel setLocal(String local) {
        this.local = local;
        return this;
    }

    public ImageModel setUrl(String url) {
        this.url = url;
        return this;
    }

}
