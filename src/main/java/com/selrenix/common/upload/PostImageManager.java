/*
 * Uploads a list of images and collects their server results in list order. start() sizes
 * imageModels to the list, reports already-remote images at once, and starts one PostFileHelper
 * upload per local image, tagged with its list index as file id. onResponse parses each reply into
 * an ImageModel stored at that index. counter tracks filled slots, and callAllSuccess sends the
 * batch onSuccess once every slot is filled. Per-image failures go to the listener's onError or,
 * with no listener and toasts enabled, to a toast. The chained setters must run before start(),
 * which reads mApiType and mReviewId.
 */
package com.selrenix.common.upload;

import com.app.base.bean.BaseResult;
import com.app.base.bean.ImageResult;
import com.app.base.db.ImageModel;
import com.app.base.utils.ToastUtils;
import com.app.kotlin.CharsUtilKt;
import com.app.lib.gson.GsonUtils;
import com.app.tool.Tools;
import com.selrenix.common.addimage.AddImageModel;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.upload.Information;
import com.selrenix.network.upload.PostCallback;
import com.selrenix.network.upload.PostFileHelper;
import com.selrenix.network.upload.Response;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostImageManager implements PostCallback {

    private List<AddImageModel> postImageList;
    private boolean isShowErrorToast = false;
    /**
     * %s is filled with mApiType.getTitle().
     */
    public static final String UPLOAD_IMAGE_URL = "v1/%s/upload";
    private SelrenixType mApiType;
    /**
     * One slot per input image, aligned by index with postImageList; rebuilt by each start().
     */
    private ImageModel[] imageModels;
    private PostImageListener listener;
    /**
     * Keyed by local file path; fills any slot that callAllSuccess finds still null.
     */
    private Map<String, ImageModel> cacheMap = new HashMap<>();
    /**
     * Filled-slot count. It rises only when a listener is set, and start() resets it.
     */
    private int counter = 0;
    private int mReviewId;

    private PostImageManager(List<AddImageModel> postImageList) {
        this.postImageList = postImageList;
    }

    public static PostImageManager with(List<AddImageModel> postImageList) {
        return new PostImageManager(postImageList);
    }


    public PostImageManager setApiType(SelrenixType apiType) {
        this.mApiType = apiType;
        return this;
    }

    public PostImageManager setShowErrorToast(boolean showErrorToast) {
        this.isShowErrorToast = showErrorToast;
        return this;
    }

    public PostImageManager setReviewId(int mReviewId) {
        this.mReviewId = mReviewId;
        return this;
    }

    public PostImageManager listener(PostImageListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Hashes "title|reviewId|path", e.g. "title|3|/a.jpg", so the same image for the same api type
     * and review id always yields the same tag.
     */
    private String getFileTag(String path) {
        return CharsUtilKt.md5Hex(Tools.Strings.join(mApiType.getTitle(), "|", mReviewId, "|", path));
    }

    public void start() {
        // With an empty list, nothing is uploaded and the listener receives no call.
        if (Tools.Empty.isEmpty(postImageList)) {
            return;
        }
        imageModels = new ImageModel[postImageList.size()];
        cacheMap.clear();
        counter = 0;
        String url = String.format(UPLOAD_IMAGE_URL, mApiType.getTitle());
        for (int i = 0; i < postImageList.size(); i++) {
            AddImageModel info = postImageList.get(i);
            // Remote images need no upload. Each is filled and reported at once, so the batch
            // success can fire here when every image is already remote.
            if (info.isNetImage()) {
                if (listener != null) {
                    ImageModel imageModel = new ImageModel(info.imagePath())
                            .setImageId(info.imageId())
                            .setUrl(info.imagePath());
                    imageModels[i] = imageModel;
                    counter++;
                    listener.onSuccess(i, imageModel);
                    callAllSuccess();
                }
                continue;
            }
            PostFileHelper helper = PostFileHelper.get(getFileTag(info.imagePath()))
                    .post(url)
                    .postFile(info.imagePath())
                    .setGetProgress(false)
                    .setFileId(i);

            // Api type 6 also sends mReviewId as product_id.
            if (mApiType.getType() == 6) {
                helper.addParams("product_id", String.valueOf(mReviewId));
            }
            // This manager receives the upload's response, error and progress callbacks.
            helper.start(this);
        }
    }

    @Override
    public void onResponse(Response response) {
        if (response.isSuccessful()) {
            if (listener != null) {
                // Counted only after a usable result has been parsed.
                BaseResult<ImageResult> data = GsonUtils.get(response.getResponse(), new TypeToken<BaseResult<ImageResult>>() {
                }.getType());
                // A missing body or result is reported as an error. The slot stays empty and
                // counter is unchanged, so this run's batch success does not fire.
                ImageResult imageResult = data == null ? null : data.getResult();
                if (imageResult == null) {
                    listener.onError(response.getFileId(), BaseErrorFilter.byNetErrorMessage(response));
                    return;
                }
                counter++;
                ImageModel imageModel = new ImageModel(response.getFilePath())
                        .setImageId(imageResult.getId())
                        .setUrl(imageResult.getImg_url());
                cacheMap.put(response.getFilePath(), imageModel);
                // The file id is the list index set by setFileId(i) in start().
                imageModels[response.getFileId()] = imageModel;
                listener.onSuccess(response.getFileId(), imageModel);
                callAllSuccess();
            }
        } else {
            if (listener != null) {
                String error = BaseErrorFilter.byNetErrorMessage(response);
                // A single image reports the plain error. With several images the message is
                // prefixed with the 1-based position, so file id 2 is reported as image 3.
                if (postImageList.size() == 1) {
                    listener.onError(response.getFileId(), error);
                } else {
                    listener.onError(response.getFileId(), String.format("第%d张图片上传失败:%s", response.getFileId() + 1, error));
                }
            } else {
                if (isShowErrorToast) {
                    String error = BaseErrorFilter.byNetErrorMessage(response);
                    if (postImageList.size() == 1) {
                        ToastUtils.showShort(error);
                    } else {
                        ToastUtils.showShort(String.format("第%d张图片上传失败:%s", response.getFileId() + 1, error));
                    }
                }
            }
        }
    }

    private void callAllSuccess() {
        // Fires only when every slot is counted. Ids 11, 12 and 13 join to "11,12,13".
        if (counter == imageModels.length) {
            ImageModel imageModel = null;
            StringBuffer buffer = new StringBuffer();
            int lastIndex = imageModels.length - 1;
            for (int i = 0; i < imageModels.length; i++) {
                imageModel = imageModels[i];
                if (imageModel == null) {
                    imageModel = cacheMap.get(postImageList.get(i).imagePath());
                    imageModels[i] = imageModel;
                }
                buffer.append(imageModel.getImageId());
                if (i < lastIndex) {
                    buffer.append(",");
                }
            }
            // listener is non-null here, because counter only increases inside listener checks.
            listener.onSuccess(buffer.toString(), imageModels);
        }
    }

    @Override
    public void onError(Information information, Throwable throwable) {
        if (listener != null) {
            String error = BaseErrorFilter.byThrowableMessage(throwable);
            if (postImageList.size() == 1) {
                listener.onError(information.getFileId(), error);
            } else {
                listener.onError(information.getFileId(), String.format("第%d张图片上传失败:%s", information.getFileId() + 1, error));
            }
        } else {
            if (isShowErrorToast) {
                String error = BaseErrorFilter.byThrowableMessage(throwable);
                if (postImageList.size() == 1) {
                    ToastUtils.showShort(error);
                } else {
                    ToastUtils.showShort(String.format("第%d张图片上传失败:%s", information.getFileId() + 1, error));
                }
            }
        }
    }

    /**
     * Progress is ignored; start() also turns progress reporting off per upload.
     */
    @Override
    public void onProgress(Information information, double v) {

    }
}
