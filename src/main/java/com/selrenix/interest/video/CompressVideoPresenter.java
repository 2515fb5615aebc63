/*
 * Copies a picked video into a cache file, fetches an upload token and uploads the copy, then
 * passes the resulting URL to an optional listener. uploadVideo does the copy inside an Rx
 * observable, and its onNext hands the temp path to updateVideo. updateVideo requests the token,
 * and the token response calls updateQiniu, which opens the progress dialog and starts the upload.
 * The uploader then calls the QNUploadCallback methods here, which update that dialog and finally
 * dismiss it.
 */
package com.selrenix.interest.video;

import android.content.Context;
import android.net.Uri;

import com.app.base.config.CacheConfig;
import com.app.base.utils.DGUtil;
import com.app.base.utils.ToastUtils;
import com.app.dialoglib.RxProgressDialog;
import com.app.kotlin.CharsUtilKt;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.tool.Tools;
import com.app.tool.UriUtils;
import com.selrenix.common.api.GetQiniuTokenApiModel;
import com.selrenix.common.qiniu.QNUploadCallback;
import com.selrenix.common.qiniu.QNUploadVideoControl;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class CompressVideoPresenter implements QNUploadCallback {

    /**
     * Takes this presenter as its callback, so upload progress and results come back through the
     * QNUploadCallback overrides below.
     */
    private final QNUploadVideoControl uploadFile;
    private final Context context;
    /**
     * Covers only the copy step; the upload step uses mSelrenixProgress instead.
     */
    private final RxProgressDialog dialog;
    /**
     * Null until updateQiniu runs, so callbacks that can arrive before then check it for null
     * first.
     */
    private SelrenixProgress mSelrenixProgress;
    private OnUploadListener onUploadListener;
    /**
     * Set inside the copy task; the same path is also sent on through onNext.
     */
    private String videoTempPath;

    public CompressVideoPresenter(Context context) {
        this.context = context;
        this.uploadFile = new QNUploadVideoControl(this, true);
        this.dialog = new RxProgressDialog(context).style2();
    }

    public void uploadVideo(String path) {
        dialog.message("正在处理视频中").show();
        RxAndroid.createOnThread((ObservableOnSubscribe<String>) emitter -> {
            // The temp name depends only on the source string, so picking the same source again
            // gives the same cache file name.
            File dir = CacheConfig.INSTANCE.createTempFile(CharsUtilKt.md5Hex(path) + ".mp4");
            videoTempPath = dir.getAbsolutePath();

            // Content URIs are streamed into the temp file, plain paths are copied
            if(UriUtils.isUriContent(path)){
                UriUtils.moveUriToFile(Uri.parse(path), dir);
            }else {
                Tools.Files.copyFile(new File(path), dir);
            }
            emitter.onNext(videoTempPath);
            emitter.onComplete();

        }).subscribe(new SimpleObserver<String>() {

            @Override
            public void onNext(String path1) {
                // The token request and the upload start from here, while the processing dialog is
                // closed in onComplete and not by the upload path.
                updateVideo(path1);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort("视频转码失败");
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });
    }

    private void updateVideo(String path) {

        // A failed token request only shows a toast and does not start the upload.
        new GetQiniuTokenApiModel().bindErrorView(new OnErrorView() {
            @Override
            public void onError(int what, boolean type, String message) {
                ToastUtils.showShort("文件服务器链接失败!");
            }
        }).bindView(new OnResponseView<String>() {

            @Override
            public void onResponse(boolean isSuccess, String token) {
                updateQiniu(path, token);
            }

        })
                .execute();
    }

    private void updateQiniu(String filePath, String token) {

        // Building the progress dialog shows it straight away, because SelrenixProgress calls init()
        // in its constructor. Cancel stops the running upload.
        mSelrenixProgress = SelrenixProgress.builder(context)
                .cancelMessage("取消上传")
                .message("正在上传文件中")
                .listener(new SelrenixListener() {
                    @Override
                    public void onCancel() {
                        uploadFile.cancelUpload();
                    }
                })
                .create();
        // The upload starts after the dialog is built, so progress callbacks find
        // mSelrenixProgress set.
        uploadFile.uploadFile(filePath, token);
    }


    /**
     * Values from 0 to 100 match the dialog's default max of 100.
     */
    private void updateNotification(int percentage) {
        if (mSelrenixProgress != null) {
            mSelrenixProgress.setProgress(percentage);
        }

    }


    @Override
    public void onUploadSuccess(String url) {

        // The listener gets the URL before the dialog closes; if no listener is set, the URL goes
        // nowhere.
        if (onUploadListener != null) {
            onUploadListener.onUpload(url);
        }

        if (mSelrenixProgress != null){
            // dismissSafe posts the dismissal as a task instead of closing the dialog inside this
            // callback.
            mSelrenixProgress.dismissSafe();
        }
    }

    @Override
    public void onUploadError(String error) {
        ToastUtils.showShort(error);

        if(mSelrenixProgress != null){
            mSelrenixProgress.dismissSafe();
        }
    }

    @Override
    public void onUploadProgress(double progress) {
        // The uploader reports a fraction, so 0.375 becomes 37 because the int cast truncates.
        updateNotification((int) (100 * progress));

    }

    @Override
    public void onUploadSpeed(String speedPerSecond) {

    }

    @Override
    public void onVideoInfo(DGUtil.Info value) {

    }


    /**
     * Returns this, so the call can be chained straight after the constructor.
     */
    public CompressVideoPresenter onUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public interface OnUploadListener {
        void onUpload(String url);
    }
}
