/*
 * Builds the upload Configuration. It uses a file-based resume recorder in the video cache
 * directory and this class as its key generator. The generator names each resume record by the
 * upload key plus the reversed absolute path.
 */
package com.selrenix.common.qiniu;

import com.app.base.config.CacheConfig;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;

import java.io.File;

public class QNKeyImpl implements KeyGenerator {
    public static Configuration configuration() {
        return new Configuration.Builder()
                .recorder(recorder(), new QNKeyImpl())
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .useConcurrentResumeUpload(true) // 使用并发上传
                .concurrentTaskCount(3)       // 并发上传线程数量为 3
                .responseTimeout(30)     // 服务器响应超时
                .recorder(recorder(), new QNKeyImpl())
                .build();
    }

    public static Recorder recorder() {
        Recorder recorder;
        try {
            // If reading the directory or building the recorder throws, null is returned and
            // passed into the configuration.
            recorder = new FileRecorder(CacheConfig.INSTANCE.getVIDEO_DIR().getAbsolutePath());
        } catch (Exception e) {
            recorder = null;
        }
        return recorder;
    }

    @Override
    public String gen(String key, File file) {
        // Example: key "k" and file /a/b.mp4 give "k_._4pm.b/a/", so one key uploaded from two
        // paths gets two separate records.
        StringBuffer buffer = new StringBuffer(file.getAbsolutePath());
        String sub = buffer.reverse().toString();
        return key + "_._" + sub;
    }

    public String gen(String key, String src) {
        src = (src == null) ? "" : src;
        return key + "_._" + src;
    }
}
