/*
 * Uploads one local file or content Uri to Qiniu and reports the result, progress and, for
 * non-video uploads, speed through a QiNiuUploadCallback. uploadFile() copies the source into a
 * temp file named by the MD5 of its path and reports video info. upload() then hands the copy to
 * the upload manager, with this object as completion, progress and cancellation handler.
 * cancelUpload() sets a volatile flag that the SDK reads through isCancelled(), and complete()
 * clears isUploading.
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
import com.qiniu.android.http.request.handler.RequestProgressHandler;
import com.qiniu.android.storage.GlobalConfiguration;
import com.qiniu.android.storage.QiNiuUploadManager;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUploadFile implements UpCancellationSignal, UpCompletionHandler, UpProgressHandler, RequestProgressHandler {

    //上传回调
    private final QiNiuUploadCallback callback;

    //取消标示-取消上传
    private volatile boolean isCancelled = false;
    //上传速度
    private SpeedDisposer speedDisposer;

    /**
     * The Progress disposer.
     */
    private ProgressDisposer progressDisposer = new ProgressDisposer();

    /**
     * 是否正在上传
     */
    private volatile boolean isUploading = false;

    //构造方法，传入上传的回调；isVideo 为 true 时不统计上传速度
    public QiNiuUploadFile(QiNiuUploadCallback callback, boolean isVideo) {
        // uploadManager's initializer runs before this constructor body despite being declared
        // lower, so it is already set here.
        uploadManager.setRequestProgressHandler(this);
        this.callback = callback;
        // Only non-video uploads get a SpeedDisposer, so speed reports and the byte-level progress
        // handling are skipped for videos.
        if(!isVideo) {
            speedDisposer = new SpeedDisposer(callback);
        }
    }

    /**
     * Is cancelled boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    // 在这里进行上传动作
    private final QiNiuUploadManager uploadManager = new QiNiuUploadManager(QiNiuKeyImpl.configuration());

    public void cancelUpload() {
        // The SDK reads this through isCancelled(); the failure that complete() then receives is
        // not reported to the callback.
        isCancelled = true;
        if(speedDisposer != null) {
            speedDisposer.reset();
        }
        isUploading = false;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void uploadFile(String path, String token) {
        isCancelled = false;
        if(speedDisposer != null) {
            speedDisposer.reset();
        }
        // The MD5 of the source path serves as both the temp file name and the upload key, so the
        // same path always gives the same key and the same resume record.
        String md5 = CharsUtilKt.md5Hex(path);
        // Copying and probing run inside createOnThread; the upload starts only after the copy's
        // path is emitted.
        RxAndroid.createOnThread(emitter -> {
            File tempFile = CacheConfig.INSTANCE.createTempFile(md5);
            if(UriUtils.isUriContent(path)) {
                UriUtils.moveUriToFile(Uri.parse(path), tempFile);
            } else {
                Tools.Files.copyFile(new File(path), tempFile);
            }

            // onVideoInfo is called only when getVideoInfo returns non-null and a callback exists.
            DGUtil.Info info = DGUtil.getVideoInfo(tempFile.getAbsolutePath());
            if(info != null && callback != null) {
                callback.onVideoInfo(info);
            }

            emitter.onNext(tempFile.getAbsolutePath());
            emitter.onComplete();
        }).subscribe(new SimpleObserver<String>() {
            @Override
            public void onNext(String s) {
                upload(s, md5, token);
            }
        });
    }

    private void upload(String path, String md5, String token) {
        if (speedDisposer != null) {
            speedDisposer.start();
        }
        isUploading = true;
        // This object is the completion handler and, inside UploadOptions, also the progress
        // handler and the cancellation signal; the true flag turns on the CRC check.
        uploadManager.put(path,
                md5,
                token,
                this,
                new UploadOptions(null, null, true, this, this));
    }

    /**
     * Complete.
     *
     * @param key  the key
     * @param info the info
     * @param res  the res
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        if (speedDisposer != null) {
            speedDisposer.complete();
        }
        //res包含hash、key等信息，具体字段取决于上传策略的设置
        if (info.isOK()) {
            if (callback != null) {
                try {
                    // Reads "key" from the server response; if it is missing, an error is reported
                    // instead of success.
                    callback.onUploadSuccess(res.getString("key"));
                } catch (JSONException e) {
                    callback.onUploadError("上传失败:" + e.getMessage());
                }
            }

            //删除临时文件目录
            Tools.Files.deleteDir(CacheConfig.INSTANCE.getTEMP_DIR());
        } else {
            // Errors after cancelUpload() are not reported.
            if (!isCancelled && callback != null) {
                callback.onUploadError("上传失败:" + info.error);
            }
        }
        isUploading = false;
    }

    /**
     * Progress.
     *
     * @param s        the key
     * @param percent the percent
     */
    //进度处理
    @Override
    public void progress(String s, double percent) {
        // ProgressDisposer decides which percent values reach the callback.
        if (callback != null && progressDisposer.isCallProgress(percent)) {
            callback.onUploadProgress(percent);
        }
    }

    /**
     * Progress.
     *
     * @param writtenBytes the written bytes
     * @param totalBytes   the total bytes
     */
    @Override
    public void progress(long writtenBytes, long totalBytes) {
        if(speedDisposer != null) {
            speedDisposer.callSpeed(writtenBytes);
            // Speed tracking ends once all bytes are written, and complete() ends it again when
            // the upload finishes.
            if(writtenBytes >= totalBytes) {
                speedDisposer.complete();
            }
        }
    }

    static {
        // Runs once when the class loads, before any upload manager is built, and sets the
        // SDK-wide DNS used by every upload.
        GlobalConfiguration.getInstance().dns = DemoDnsNetworkAddress.buildDefaultDns();
    }
}
