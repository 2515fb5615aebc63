/*
 * Common base for whale-picture tasks: it sets priority 7 and wraps the file upload together with
 * the check of its reply.
 */
package com.selsario.digit.module.postman;

import android.text.TextUtils;

import com.selsario.digit.module.task.Task;
import com.selsario.digit.web.ApiCallerForYii;

public class WhalePicturePostTask extends Task {
    public WhalePicturePostTask() {
        setPriority(7);
    }

    /**
     * 返回error表示发送失败
     */
    static String upload(String pathAtLocal) {
        return ApiCallerForYii.uploadWhalePictureFile(pathAtLocal);
    }

    boolean uploadResult(String resultAtServer) {
        // Null, empty or exactly "error" means the upload failed. Any other text is taken as the
        // server id.
        return !TextUtils.isEmpty(resultAtServer) && !resultAtServer.equals("error");
    }
}
