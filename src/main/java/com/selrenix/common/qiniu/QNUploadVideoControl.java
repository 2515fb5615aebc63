/*
 * Uploads one video through the Qiniu SDK, acting as the SDK's cancellation signal, completion
 * handler and progress handler. On a worker thread, uploadFile copies the source (a content URI or
 * a file path) into a temp file and reports the probed video info. Then, on the main thread,
 * upload starts speed reporting and calls put, using the hash of the source string as the key. The
 * SDK then calls progress, isCancelled and complete on this object; complete reports the key or an
 * error and clears the temp directory. The flags and speed state are fields, so one instance
 * tracks one upload at a time.
 */
package com.selrenix.common.qiniu;

import android.net.Uri;

import com.app.base.config.CacheConfig;
import com.app.base.utils.DGUtil;
import com.app.kotlin.CharsUtilKt;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.tool.Tools;
import com.app.tool.UriUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.GlobalConfiguration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QNUploadVideoControl implements UpCancellationSignal, UpCompletionHandler, UpProgressHandler{
    /**
     * The SDK reads this through isCancelled; each uploadFile clears it.
     */
    private volatile boolean isCancelled = false;
    private ProgressDisposer progressDisposer = new ProgressDisposer();
    private volatile boolean isUploading = false;
    private final UploadManager uploadManager = new UploadManager(QNKeyImpl.configuration());
    private SpeedDisposer speedDisposer;
    private final QNUploadCallback callback;

    static {
        GlobalConfiguration configuration = GlobalConfiguration.getInstance();
        configuration.dns = DemoDnsNetworkAddress.buildDefaultDns();
    }

    public QNUploadVideoControl(QNUploadCallback callback, boolean disableSpeed) {
        this.callback = callback;
        if (!disableSpeed) {
            // Speed reporting exists only when not disabled, so every speed call below checks for
            // null.
            speedDisposer = new SpeedDisposer(callback);
        }
    }

    public void cancelUpload() {
        // Only raises the flag the SDK polls; isUploading drops at once, before the SDK calls
        // complete.
        isCancelled = true;
        if (speedDisposer != null) {
            speedDisposer.reset();
        }
        isUploading = false;
    }

    public void uploadFile(String video, String token){
        isCancelled = false;
        if (speedDisposer != null) {
            speedDisposer.reset();
        }
        //生成fileName
        String md5 = CharsUtilKt.md5Hex(video);
        RxAndroid.createOnThread(emitter -> {
            File file = CacheConfig.INSTANCE.createTempFile(md5);
            if(UriUtils.isUriContent(video)){
                Uri videoUri = Uri.parse(video);
                UriUtils.moveUriToFile(videoUri, file);
            }else {
                File videoFile = new File(video);
                Tools.Files.copyFile(videoFile, file);
            }

            DGUtil.Info info = DGUtil.getVideoInfo(file.getAbsolutePath());
            if(info != null){
                if(callback != null){
                    callback.onVideoInfo(info);
                }
            }
            emitter.onNext(file.getAbsolutePath());
            emitter.onComplete();
        }).observeOnMain()
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        upload(s, md5, token);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onUploadError("上传失败:" + e.getMessage());
                        }
                    }
                });
    }

    private void upload(String path, String key, String token){
        if(speedDisposer != null) {
            speedDisposer.start();
        }
        isUploading = true;
        // Video info is probed a second time here, so onVideoInfo can fire twice per upload.
        DGUtil.Info info = DGUtil.getVideoInfo(path);
        if(info != null){
            if(callback != null){
                callback.onVideoInfo(info);
            }
        }
        // The options pass no params or MIME type, turn on CRC checking, and register this object
        // for progress and cancellation.
        uploadManager.put(new File(path), key, token, this,
                new UploadOptions(null,
                        null, true, this, this));
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (speedDisposer != null) {
            speedDisposer.complete();
        }
        if (info.isOK()) {
            if (callback != null) {
                try {
                    callback.onUploadSuccess(response.getString("key"));
                } catch (JSONException e) {
                    callback.onUploadError("上传失败:" + e.getMessage());
                }
            }
            // Clears the whole TEMP_DIR, not just this upload's copy.
            Tools.Files.deleteDir(CacheConfig.INSTANCE.getTEMP_DIR());
        } else {
            // Failures after cancelUpload are not reported, so a user cancel produces no error
            // message.
            if (!isCancelled && callback != null) {
                callback.onUploadError("上传失败:" + info.error);
            }
        }
        isUploading = false;
    }

    @Override
    public void progress(String key, double percent) {
        if (callback != null) {
            // 限制进度回调频率
            if (progressDisposer.isCallProgress(percent)) {
                callback.onUploadProgress(percent);
            }
        }
    }

    @Override
    public void progress(String key,long uploadSize, long size) {
        if(speedDisposer != null) {
            speedDisposer.callSpeed(uploadSize);
            // Once every byte is sent, the final speed is emitted and the timer stops.
            if (uploadSize >= size) {
                speedDisposer.complete();
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isUploading() {
        return isUploading;
    }
}
