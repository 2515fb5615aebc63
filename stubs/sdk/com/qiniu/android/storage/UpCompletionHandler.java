// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): the end of one upload, on the main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
