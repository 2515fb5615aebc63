/*
 * Contract for an image entry: its path, numeric id and network flag.
 */
package com.selrenix.common.addimage;

public interface AddImage {

    /**
     * path
     */
    String imagePath();

    /**
     * 图片id
     */
    int imageId();

    /**
     * 是否是网络图片
     */
    boolean isNetImage();
}
