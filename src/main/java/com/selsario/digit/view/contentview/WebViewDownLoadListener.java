/*
 * Receives the file downloads that the com.tencent.smtt web view hands over and opens each URL
 * with ACTION_VIEW. The user agent, type and size are ignored.
 */
package com.selsario.digit.view.contentview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;

/** A file link in an article (an app, a document) is handed to the system (browser or download app). */
public class WebViewDownLoadListener implements DownloadListener {
    private final Context context;

    public WebViewDownLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // NEW_TASK lets a non-Activity Context start the Intent; any failure, such as no app
            // for the link, shows the toast.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(context, "没有可以下载此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
