/*
 * Tracks which selected local images still need uploading and when a post can be sent.
 * updateLocalPaths takes the current selection and asks the callback to interrupt any running
 * upload and start one for paths with no uploaded Attachment. The uploader reports each success
 * through updateAttachment, then calls notifyUploadFinish or notifyUploadFail, which reach the
 * callback on the main thread. doPost marks that the user wants to publish: it sends at once when
 * everything is uploaded, or else the post is sent when the upload finishes, with server paths of
 * still-selected attachments.
 */
package com.selsario.digit.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;

import com.selsario.digit.modle.Attachment;

import java.util.ArrayList;

/**
 * 图片上传工具
 */
public class AttachmentUploader {
    /**
     * Current selection; after updateLocalPaths with a non-null list this is the caller's own list
     * object, so later changes by the caller show here.
     */
    private ArrayList<String> localPaths;
    /**
     * Every attachment reported as uploaded, including ones later removed from the selection;
     * nothing here clears it.
     */
    private ArrayList<Attachment> attachments;
    /**
     * Reused output list, emptied and refilled by each prepareServerPaths call.
     */
    private ArrayList<String> serverPaths;
    private Handler handler;
    private Callback callback;
    /**
     * 用户是否请求发表
     */
    private boolean doPost;
    /**
     * 是否有上传任务正在进行
     */
    private boolean uploadInProcess;


    public AttachmentUploader(Callback callback) {
        doPost = false;
        localPaths = new ArrayList<>();
        attachments = new ArrayList<>();
        serverPaths = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1: 全部上传完成, 2: 上传失败
                switch (msg.what) {
                    // Finish clears the in-process flag and, if a post was requested, sends it
                    // with the collected server paths.
                    case 1:
                        if (AttachmentUploader.this.callback != null) {
                            AttachmentUploader.this.callback.onUploadFinish();
                        }
                        uploadInProcess = false;
                        if (doPost && AttachmentUploader.this.callback != null) {
                            AttachmentUploader.this.callback.onSendPost(prepareServerPaths());
                        }
                        break;
                    case 2:
                        if (AttachmentUploader.this.callback != null) {
                            AttachmentUploader.this.callback.onUploadFail();
                        }
                        uploadInProcess = false;
                        break;
                    default:
                        break;
                }
            }
        };
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 更新图片路径
     * 外部调用入口
     * 外部只需调用此入口，本工具负责检测 attachment 是否上传
     *
     */
    public void updateLocalPaths(ArrayList<String> paths) {

        // A null list empties the current selection, but the callback below still receives null.
        if (null == paths) {
            localPaths.clear();
        } else {
            this.localPaths = paths;
        }

        if (callback != null) {
            callback.onLocalPathsUpdated(paths);
        }

        // Only paths without an uploaded attachment are returned, so images already uploaded are
        // not sent again.
        ArrayList<String> uploadingPaths = prepareUploadingPaths();
        if (!uploadingPaths.isEmpty() && callback != null) {
            callback.onInterruptUpload();
            uploadInProcess = false;
            callback.onStartUpload(uploadingPaths);
            uploadInProcess = true;
        }
    }

    /**
     * 更新已上传成功的附件对象
     *
     */
    public void updateAttachment(@NonNull Attachment attachment) {
        // 保证 attachment 存在 local path
        attachments.add(attachment);
    }


    public void notifyUploadFinish() {
        // Posting through the handler moves the callbacks onto the main thread.
        handler.sendEmptyMessage(1);
    }

    @Deprecated
    public void notifyUploadFail(ArrayList<String> failPaths) {
        Message message = handler.obtainMessage(2);
        handler.sendMessage(message);
    }

    public void notifyUploadFail() {
        Message message = handler.obtainMessage(2);
        handler.sendMessage(message);
    }

    public void doPost() {
        doPost = true;
        if (callback != null) {
            if (isAllUploaded()) {
                callback.onSendPost(prepareServerPaths());
            } else if (!uploadInProcess) {
                callback.onStartUpload(prepareUploadingPaths());
                uploadInProcess = true;
            }
        }
    }

    public boolean isDoPost() {
        return doPost;
    }

    public ArrayList<String> getLocalPaths() {
        return localPaths;
    }

    private ArrayList<String> prepareServerPaths() {
        serverPaths.clear();
        // Output follows upload order in attachments, not selection order, and two attachments
        // with the same local path give two entries.
        for (Attachment p : attachments) {
            if (localPaths.contains(p.getLocalPath())) {
                serverPaths.add(p.getServerPath());
            }
        }
        return serverPaths;
    }

    private boolean isAllUploaded() {
        ArrayList<String> uploadingPaths = prepareUploadingPaths();
        return uploadingPaths.isEmpty();
    }

    private ArrayList<String> prepareUploadingPaths() {
        ArrayList<String> uploadingPaths = new ArrayList<>();
        for (int i = 0; i < localPaths.size(); i++) {
            String p = localPaths.get(i);
            if (!isPathUploaded(p)) {
                uploadingPaths.add(p);
            }
        }
        return uploadingPaths;
    }


    private boolean isPathUploaded(String path) {
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            // Each attachment must carry a non-null local path, or this comparison throws.
            if (attachment.getLocalPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public interface Callback {
        void onStartUpload(ArrayList<String> paths);

        void onInterruptUpload();  //有新增文件，正在上传时，中断之前的

        void onUploadFinish();

        void onUploadFail();

        void onSendPost(ArrayList<String> aids);

        void onLocalPathsUpdated(ArrayList<String> paths);
    }

}
