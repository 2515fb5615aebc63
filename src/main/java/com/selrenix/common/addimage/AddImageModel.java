/*
 * Mutable image entry holding a display path, an optional mime type and a numeric id. An entry
 * counts as a video when its mime type starts with "video" or when PictureChoose says the path is
 * a video; the && is evaluated before the ||. isNetImage is true only for an id above 0.
 */
package com.selrenix.common.addimage;

import com.app.base.router.PictureChoose;

/**
 * 添加的图片模型
 */
public class AddImageModel implements AddImage {

    /**
     * 用于本地展示path
     */
    private String imagePath;
    /**
     * Stays null when the entry is built from a path alone, so isVideo then depends only on the
     * path.
     */
    private String mineType;
    /**
     * 图片id
     */
    private int imageId;

    private boolean isCover;

    public AddImageModel(String imagePath) {
        this.imagePath = imagePath;
    }

    public AddImageModel(String path, String mimeType) {
        this.imagePath = path;
        this.mineType = mimeType;
    }

    public boolean isVideo() {
        return mineType != null && mineType.startsWith("video") || PictureChoose.isVideo(imagePath);
    }


    /**
     * 路径
     */
    @Override
    public String imagePath() {
        return imagePath;
    }

    /**
     * 图片id
     */
    @Override
    public int imageId() {
        return imageId;
    }

    /**
     * 是否是封面
     */
    public boolean isCover() {
        return isCover;
    }

    /**
     * 是否是一个网络图片
     */
    @Override
    public boolean isNetImage() {
        // The default id of 0 gives false; setImageId with a positive value makes it true.
        return imageId > 0;
    }

    /**
     * 设置mineType
     */
    public void mineType(String mineType) {
        this.mineType = mineType;
    }

    /**
     * 设置是否是封面
     */
    public void setCover(boolean isCover) {
        this.isCover = isCover;
    }

    /**
     * 设置图片id
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
