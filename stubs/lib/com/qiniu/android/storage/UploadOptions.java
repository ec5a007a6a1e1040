// Stand-in for the Qiniu Android SDK's UploadOptions (not served); the app passes none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
