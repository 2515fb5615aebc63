/*
 * Builds the Qiniu upload configuration: HTTPS, 60 s connect and response timeouts, concurrent
 * resumable upload with 3 tasks, and a file recorder keyed by gen().
 */
package com.selrenix.common.qiniu;

import com.app.base.config.CacheConfig;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;

import java.io.File;

/**
 * Record key for resumable uploads: the upload key, then "_._", then the file's absolute path
 * reversed. For example, key "k" and /a/b.mp4 give k_._4pm.b/a/, so the same key and file always
 * map to one record.
 */
public class QiNiuKeyImpl implements KeyGenerator {
    /**
     * Gen string.
     *
     * @param key  the key
     * @param file the file
     */
    @Override
    public String gen(String key, File file) {
        //key + 分割符 + 路径的反转
        return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
    }

    /**
     * Stores resume records under the video cache directory; returns null if the recorder cannot
     * be created.
     */
    public static Recorder recorder() {
        try {
            return new FileRecorder(CacheConfig.INSTANCE.getVIDEO_DIR().getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
    }

    public static Configuration configuration() {
        return new Configuration.Builder()
                .recorder(recorder(), new QiNiuKeyImpl())
                .connectTimeout(60)
                .useHttps(true)
                .useConcurrentResumeUpload(true)
                .concurrentTaskCount(3) //并发任务数量
                .responseTimeout(60) //超时
                .recorder(recorder(), new QiNiuKeyImpl())
                .build();
    }

}
