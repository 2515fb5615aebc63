/*
 * Holds the draft state of a comment: target id, comment id, type, text, user name and an optional
 * image. Setting a non-null image path starts an upload at once. The uploaded URL and size are
 * filled in later by the upload callback, so getUploadPath, getWidth and getHeight only have
 * values once that upload has finished.
 */
package com.selrenix.common.comment;

import com.app.base.utils.ToastUtils;
import com.selrenix.common.qiniu.QNImageModel;
import com.selrenix.common.qiniu.QNUploadImageControl;

import okhttp3.MultipartBody;
import okhttp3.MultipartUriBody;

public class CommentModel {

    private int aid;
    /**
     * Starts at -1 until setCommentid is called.
     */
    private int commentid = -1;
    private int height;
    private int width;

    private String content;
    private String commentType;
    private String uploadPath;
    private String imgs_url;
    private String username;
    private String mImagePath;
    private String errorMessage;

    public void setImagePath(String ImagePath,int apiType) {
        // A null path clears both the local path and any uploaded URL, removing the image.
        if (ImagePath == null) {
            this.mImagePath = null;
            this.uploadPath = null;
        } else {
            // The local path is stored at once, but uploadPath keeps its old value until the
            // callback runs.
            this.mImagePath = ImagePath;
            new QNUploadImageControl()
                    .isComment(true)
                    .setApiType(apiType)
                    .uploadFile(ImagePath, new QNUploadImageControl.Callback() {
                        @Override
                        public void onUploadSuccess(QNImageModel model) {
                            uploadPath = model.getUrlPath();
                            width = model.getWidth();
                            height = model.getHeight();
                        }

                        @Override
                        public void onUploadError(String message) {
                            // If the upload fails, the URL is cleared but the local path is kept,
                            // so getImagePath can be non-null while getUploadPath is null.
                            uploadPath = null;
                            ToastUtils.showShort(message);
                        }
                    });
        }
    }

    public MultipartBody.Part getImageBody() {
        // Builds a multipart part named "file" from the local path, not from the uploaded URL.
        return MultipartUriBody.buildPart(mImagePath, "file");
    }


    public int getAid() {
        return aid;
    }

    public String getCommentType() {
        return commentType;
    }

    public int getCommentid() {
        return commentid;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getImgs_url() {
        return imgs_url;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getUsername() {
        return username;
    }

    public int getWidth() {
        return width;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgs_url(String imgs_url) {
        this.imgs_url = imgs_url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
