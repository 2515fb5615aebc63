/*
 * Listener for video uploads: the final key or an error, the progress fraction, speed text and
 * probed video details.
 */
package com.selrenix.common.qiniu;

import com.app.base.utils.DGUtil;

public interface QNUploadCallback {
    void onUploadSuccess(String key);
    void onUploadError(String errorMsg);
    void onUploadProgress(double percent);
    void onUploadSpeed(String speed);
    void onVideoInfo(DGUtil.Info info);
}
