// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): an UploadManager's settings. Uploads go
// to the host in the system property "selsario.qiniu.upload" (a URL, or a host name taking the scheme
// from useHttps), by default Qiniu's upload host upload.qiniup.com.
package com.qiniu.android.storage;

public class Configuration {
    public static final String UPLOAD_HOST_PROPERTY = "selsario.qiniu.upload";
    public static final String DEFAULT_UPLOAD_HOST = "upload.qiniup.com";

    /**
     * recorder, keyGen, useConcurrentResumeUpload and concurrentTaskCount go unread here; the SDK
     * uses them for its resumable uploads.
     */
    public final Recorder recorder;
    public final KeyGenerator keyGen;
    public final int connectTimeout;
    public final int responseTimeout;
    public final boolean useHttps;
    public final boolean useConcurrentResumeUpload;
    public final int concurrentTaskCount;

    private Configuration(Builder b) {
        recorder = b.recorder;
        keyGen = b.keyGen;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        useHttps = b.useHttps;
        useConcurrentResumeUpload = b.useConcurrentResumeUpload;
        concurrentTaskCount = b.concurrentTaskCount;
    }

    /** The URL a form upload is posted to. */
    String uploadUrl() {
        // The SDK instead picks upload hosts by the configured zone, which by default is looked up
        // from the token's bucket.
        String host = System.getProperty(UPLOAD_HOST_PROPERTY, DEFAULT_UPLOAD_HOST);
        if (host.contains("://")) return host;
        return (useHttps ? "https://" : "http://") + host + "/";
    }

    public static class Builder {
        private Recorder recorder;
        private KeyGenerator keyGen;
        private int connectTimeout = 10;
        private int responseTimeout = 10;
        private boolean useHttps = true;
        private boolean useConcurrentResumeUpload;
        private int concurrentTaskCount = 3;

        public Builder recorder(Recorder recorder, KeyGenerator keyGen) {
            this.recorder = recorder;
            this.keyGen = keyGen;
            return this;
        }

        public Builder connectTimeout(int seconds) { connectTimeout = seconds; return this; }

        public Builder responseTimeout(int seconds) { responseTimeout = seconds; return this; }

        public Builder useHttps(boolean value) { useHttps = value; return this; }

        public Builder useConcurrentResumeUpload(boolean value) { useConcurrentResumeUpload = value; return this; }

        public Builder concurrentTaskCount(int count) { concurrentTaskCount = count; return this; }

        public Configuration build() { return new Configuration(this); }
    }
}
