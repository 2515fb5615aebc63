/*
 * A LitePal row for one image of a draft listing. It holds a numeric image id, a local path, and a
 * reference to its owning PublishIdle, and it exposes them through the AddImage interface.
 */
package com.selrenix.idle.bean;

import com.selrenix.common.addimage.AddImage;

import org.litepal.crud.LitePalSupport;

public class PublishImage extends LitePalSupport implements AddImage {
    private PublishIdle publishIdle;
    private int imageId;
    private String imagePath;


    /**
     * Copies only the id and path from any AddImage; publishIdle is left null.
     */
    public PublishImage(AddImage image){
        this.imageId = image.imageId();
        this.imagePath = image.imagePath();
    }

    /**
     * A no-argument constructor, which LitePal needs to build instances when it reads rows.
     */
    public PublishImage(){

    }

    public PublishIdle getPublishIdle() {
        return publishIdle;
    }

    public void setPublishIdle(PublishIdle publishIdle) {
        this.publishIdle = publishIdle;
    }

    @Override
    public int imageId() {
        return imageId;
    }



    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public String imagePath() {
        return imagePath;
    }

    /**
     * A positive id marks a network image. An id of 0 or below means the image is the local file
     * at imagePath.
     */
    @Override
    public boolean isNetImage() {
        return imageId>0;
    }
}
