/*
 * Looks up the current launch picture in the background and downloads it when it is new or when
 * its cached file is gone. getAndStartDownload runs GetDataPicUrl on the thread pool. Its
 * doInBackground asks ApiCaller for a map with picture_url and more_url keys. Its onPostExecute,
 * on the main thread, compares that map with the launch_pic_url and launchMoreUrl fields of the
 * shared app settings. The picture URL is saved only after UrlImageViewHelper reports a load and
 * the file for that URL exists, so a failed download leaves the old value and the next run tries
 * again.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.HashMap;

public class DownloadLaunchPicUtil {
    public static void getAndStartDownload(Context context) {
        new GetDataPicUrl(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void download(final Context context, String url, final String moreURL) {
        UrlImageViewHelper.loadUrlDrawable(context, url, new UrlImageViewCallback() {

                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // The URL handed to the callback, not the one requested, decides which file is
                    // checked and what is stored.
                    String filePathString = Define.getFilenameForUrl(url);
                    File file = new File(filePathString);

                    if (file.exists()) {  //有存储的图片
                        DigitApp.getInstance().appSettings.launch_pic_url = url;
                        DigitApp.getInstance().appSettings.launchMoreUrl = moreURL;
                        DigitApp.getInstance().persistSave();
                    }

                }

            });
    }

    // 异步获取启动图地址，有变化时下载
    private static class GetDataPicUrl extends AsyncTask<Object, Object, HashMap<String, String>> {
        private Context context;
        /**
         * Read once when the task is built and sent with the request.
         */
        private String version = Define.getAppVersion(true);

        public GetDataPicUrl(Context context) {
            this.context = context;
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... paramas) {
            return ApiCaller.getLaunchUrl(version);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> picDic) {
            // A null result, a missing key or an empty picture_url ends the task without touching
            // the settings.
            if ((picDic != null) && picDic.containsKey("picture_url")) {
                String pic_url = picDic.get("picture_url");
                if (!TextUtils.isEmpty(pic_url)) {
                    String moreStr = "";
                    if (picDic.containsKey("more_url")) {
                        moreStr = picDic.get("more_url");
                    }
                    // Settings are reloaded first so the comparisons below use the last saved
                    // values.
                    DigitApp.getInstance().persistLoad();
                    if (!moreStr.equals(DigitApp.getInstance().appSettings.launchMoreUrl)) {
                        DigitApp.getInstance().appSettings.launchMoreUrl = moreStr;
                        DigitApp.getInstance().persistSave();
                    }
                    // A download starts when the URL differs or when the file for the stored URL
                    // is missing, so a deleted cache is fetched again even if the URL is
                    // unchanged; moreStr is passed on and saved again along with the picture.
                    if ((!pic_url.equals(DigitApp.getInstance().appSettings.launch_pic_url))
                        || (!new File(Define.getFilenameForUrl(DigitApp.getInstance().appSettings.launch_pic_url)).exists())) {
                        DownloadLaunchPicUtil.download(context, pic_url, moreStr);

                    }

                }

            }
            super.onPostExecute(picDic);
        }
    }
}
