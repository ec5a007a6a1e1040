// Stand-in for the Qiniu Android SDK's Configuration (com.qiniu:qiniu-android-sdk, not served).
// The upload address is a setting: the system property "qiniu.upload.url" (default: the upload
// path of the app's server stand-in). Timeouts are kept; the resume/concurrency options take no
// effect (the file goes up in one form post).
package com.qiniu.android.storage;

public final class Configuration {
    public static final int RESUME_UPLOAD_VERSION_V1 = 1;
    public static final int RESUME_UPLOAD_VERSION_V2 = 2;
    public static final String DEFAULT_UPLOAD_URL = "https://data.dietapp.example/qiniu/upload";

    final String uploadUrl;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder b) {
        uploadUrl = System.getProperty("qiniu.upload.url", DEFAULT_UPLOAD_URL);
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder connectTimeout(int seconds) { connectTimeout = seconds; return this; }
        public Builder responseTimeout(int seconds) { responseTimeout = seconds; return this; }
        public Builder useHttps(boolean on) { return this; }
        public Builder useConcurrentResumeUpload(boolean on) { return this; }
        public Builder resumeUploadVersion(int version) { return this; }
        public Builder concurrentTaskCount(int count) { return this; }

        public Configuration build() { return new Configuration(this); }
    }
}
