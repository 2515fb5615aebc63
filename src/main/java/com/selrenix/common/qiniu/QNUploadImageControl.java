/*
 * Uploads one image with a token held in static fields that all instances share, and caches
 * results by a file tag. uploadFile takes the token from memory, from the last stored
 * ImageSetupInfo row, or by requesting a new one through ImageSetupApiModel, then calls
 * uploadImage. On a worker thread, uploadImage either returns a cached QNImageModel younger than a
 * day or prepares an Info with a storage key, local path and image bounds. On the main thread,
 * UploadManager sends the file and UpCompletion saves and reports the new model. apiType and
 * isComment must be set before uploadFile, because they shape both the tag and the bucket.
 */
package com.selrenix.common.qiniu;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.app.base.config.CacheConfig;
import com.app.kotlin.CharsUtilKt;
import com.app.lib.gson.GsonUtils;
import com.app.lib.litepal.Condition;
import com.app.lib.litepal.RxLitePal;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.tool.Tools;
import com.app.tool.UriUtils;
import com.selrenix.common.api.ImageSetupApiModel;
import com.selrenix.common.image.ImageSetup;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.GlobalConfiguration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QNUploadImageControl {
    private final UploadManager uploadManager = new UploadManager(QNKeyImpl.configuration());
    /**
     * Both fields are static, so every instance reads and replaces the same token.
     */
    public static volatile long TOKEN_TIME = 0;
    public static volatile ImageSetup imageSetup;

    static {
        // Replaces the SDK's global DNS once, when this class is initialized.
        GlobalConfiguration configuration = GlobalConfiguration.getInstance();
        configuration.dns = DemoDnsNetworkAddress.buildDefaultDns();
    }

    public void uploadFile(String filePath, Callback callback){
        // The token in memory is reused only when imageSetup is set and TOKEN_TIME lies within the
        // last hour (3,600,000 ms).
        if(imageSetup != null && System.currentTimeMillis() - TOKEN_TIME <= 60 * 60 * 1000){
            //使用内存中的token
            uploadImage(filePath, callback);
        }else{
            //使用缓存中的token
            ImageSetupInfo imageSetupInfo = RxLitePal.findLast(ImageSetupInfo.class);
            if (imageSetupInfo != null){
                long time = imageSetupInfo.getTime();
                // A stored row saved more than one hour ago counts as expired.
                boolean overdue = System.currentTimeMillis() - time > 60 * 60 * 1000;
                if (overdue) {
                    //使用新的token
                    getToken(filePath, callback);
                }else {
                    // If parsing the stored JSON yields null, a fresh token is requested instead.
                    QNUploadImageControl.imageSetup = GsonUtils.get(imageSetupInfo.getJson(), ImageSetup.class);
                    if(QNUploadImageControl.imageSetup == null){
                        //使用新的token
                        getToken(filePath, callback);
                    }else {
                        uploadImage(filePath, callback);
                    }
                }
            }else {
                getToken(filePath, callback);
            }
        }
    }

    private int apiType;
    private boolean isComment;

    public int getApiType() {
        return apiType;
    }

    public QNUploadImageControl isComment(boolean comment) {
        isComment = comment;
        return this;
    }

    public QNUploadImageControl setApiType(int apiType) {
        this.apiType = apiType;
        return this;
    }
    private String getFileTag(String path){
        // Joins apiType, a comment or content marker and the path, then hashes the result, so the
        // same file uploaded for another type or as a comment gets its own cache entry.
        return CharsUtilKt.md5Hex(Tools.Strings.join(apiType, isComment ? "|comment|" : "|content|", path));
    }

    private String getBucket(){
        // Requires imageSetup to be non-null; falls back to the bucket "default" when the setup
        // has no module.
        if(imageSetup.getModule() != null){
            return imageSetup.getModule().getBucket(apiType, isComment);
        }
        return "default";
    }

    private void uploadImage(String filePath, Callback callback){
        RxAndroid.createOnThread(emitter -> {
            String fileTag = getFileTag(filePath);
            // Finds the latest saved upload for this tag; one saved less than 24 hours (86,400,000
            // ms) ago is returned instead of uploading again.
            QNImageModel model = RxLitePal.where("tag", Condition.equalTo)
                    .addWhereValue(fileTag).asWhere().findLast(QNImageModel.class);
            if(model != null){
                long time = model.getTime();
                boolean outDate = System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000;
                if(!outDate){
                    // Called inside the emitter, so this result does not pass through
                    // observeOnMain and is posted to the main thread here.
                    if(callback != null){
                        Tools.Handlers.post(() -> callback.onUploadSuccess(model));
                    }
                    emitter.onComplete();
                    return;
                }
            }
            //生成fileName
            String sign = CharsUtilKt.md5Hex(filePath);
            String type = Tools.ImageType.getImageType(filePath);
            String today = Tools.Time.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
            // Example: bucket "default", a hash starting "3f2a9" and random 417 give
            // "default/3f2a9", then the 14-digit time, then "417.", then the type; the random part
            // ranges from 0 to 9998.
            String key = getBucket() + "/"+ sign.substring(0, 5) + today + new Random().nextInt(9999) + "." + type;
            // A content URI string is not a file path, so its data is copied into a temp file
            // named by the hash, and temp marks that file for deletion after a successful upload.
            if(UriUtils.isUriContent(filePath)){
                File file = CacheConfig.INSTANCE.createTempFile(sign);
                UriUtils.moveUriToFile(Uri.parse(filePath), file);

                Info info = new Info(file.getAbsolutePath(), key, fileTag);
                info.temp = true;
                int[] w = getImageWH(file.getAbsolutePath());
                info.width = w[0];
                info.height = w[1];
                info.size = file.length();
                emitter.onNext(info);
            }else {
                Info info = new Info(filePath, key, fileTag);
                int[] w = getImageWH(filePath);
                info.width = w[0];
                info.height = w[1];
                info.size = new File(filePath).length();
                emitter.onNext(info);
            }
            emitter.onComplete();
        }).observeOnMain()
                .subscribe(new SimpleObserver<Info>() {
                    @Override
                    public void onNext(Info info) {
                        // Runs on the main thread and reads the static token at this moment, so if
                        // another instance has replaced it in the meantime, the new token is the
                        // one used.
                        uploadManager.put(new File(info.path), info.key, imageSetup.getToken(),
                                new UpCompletion(callback, info), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.fillInStackTrace();
                        if (callback != null) {
                            callback.onUploadError("图片上传失败:" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Carries one prepared upload from the worker step to the SDK call and on to UpCompletion: the
     * path to send, storage key, cache tag, bounds, byte size and whether the file is a temp copy.
     */
    static class Info{
        String path;
        String key;
        String fileTag;
        int width;
        int height;
        long size;
        boolean temp;

        public Info(String path, String key, String fileTag) {
            this.path = path;
            this.key = key;
            this.fileTag = fileTag;
        }
    }

    /**
     * 获取图片宽高
     */
    private int[] getImageWH(String path) {
        int[] s = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //根据options参数，减少所需要的内存
        BitmapFactory.decodeFile(path, options);
        // For a file BitmapFactory cannot decode, both values stay -1 and are carried into the
        // saved model.
        s[0] = options.outWidth;
        s[1] = options.outHeight;
        return s;
    }

    private void getToken(String filePath, Callback callback){
        new ImageSetupApiModel()
                .bindView((isSuccess, o) -> {
                    // The fetched setup replaces the shared static token for all instances; the
                    // error path reports the API message and uploads nothing.
                    QNUploadImageControl.imageSetup = o;
                    uploadImage(filePath, callback);
                })
                .bindErrorView((code, isSuccess, o) -> {
                    if (callback != null) {
                        callback.onUploadError("图片上传失败:" + o);
                    }
                })
                .execute();
    }

    /**
     * SDK handler for one upload, holding the caller's Callback and the Info it was built from.
     */
    static class UpCompletion implements UpCompletionHandler {
        private Callback callback;
        private Info vInfo;
        public UpCompletion(Callback callback, Info vInfo) {
            this.callback = callback;
            this.vInfo = vInfo;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Success without a callback or response still deletes its temp file but saves nothing.
            if (info.isOK()) {
                if (callback != null && response != null) {
                    try {
                        // The key echoed back by the server becomes the stored URL path with a
                        // leading slash, for example "/default/3f2a9...".
                        String fromKey = response.getString("key");
                        QNImageModel imageModel = new QNImageModel();
                        imageModel.setUrlPath("/" + fromKey);
                        imageModel.setWidth(vInfo.width);
                        imageModel.setHeight(vInfo.height);
                        imageModel.setSize(vInfo.size);
                        imageModel.setTag(vInfo.fileTag);
                        // This save time is what uploadImage compares against its 24-hour window
                        // for the tag.
                        imageModel.setTime(System.currentTimeMillis());
                        imageModel.save();
                        callback.onUploadSuccess(imageModel);
                    } catch (JSONException e) {
                        callback.onUploadError("图片上传失败:" + e.getMessage());
                    }
                }
                // Deletes this upload's own temp file after a successful upload.
                if (vInfo.temp) {
                    new File(vInfo.path).delete();
                }
            } else {
                if (callback != null) {
                    callback.onUploadError("图片上传失败:" + info.error);
                }
            }

        }
    }

    /**
     * Receives the saved image model on success, or an error message already prefixed for display.
     */
    public interface Callback{
        void onUploadSuccess(QNImageModel model);
        void onUploadError(String error);
    }
}
