/*
 * Read-only upload answer; img_url keeps the server's key name, and id stays 0 when unset.
 */
package com.app.base.bean;

/**
 * Answer to an image upload: the stored image's id and address.
 */
public class ImageResult {
    private int id;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }
}
