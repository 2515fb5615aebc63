package com.selrenix.common.qiniu;

import com.app.base.utils.DGUtil;

/**
 * Receives upload results; QiNiuUploadFile calls onVideoInfo before the upload starts.
 */
public interface QiNiuUploadCallback {
    /**
     * On upload success.
     *
     * @param key the key
     */
    void onUploadSuccess(String key);

    /**
     * On upload progress.
     *
     * @param progress the progress
     */
    void onUploadProgress(double progress);

    /**
     * On upload error.
     *
     * @param errorStr the error str
     */
    void onUploadError(String errorStr);

    /**
     * On upload speed.
     *
     * @param speed the speed
     */
    void onUploadSpeed(String speed);

    /**
     * Video info
     * @param info
     */
    void onVideoInfo(DGUtil.Info info);
}
