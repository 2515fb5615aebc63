/*
 * Shares an article to a chosen social platform, preparing a share image first. Construction
 * immediately runs doShare, which picks one of two background tasks by platform name. For the two
 * Wechat platforms it shows a blocking progress dialog and builds a square thumbnail file from the
 * article's first picture. For any other platform it shows a screenshot popup and waits for it to
 * finish. Both tasks end in onPostExecute, which skips sharing on cancellation (result "2") and
 * otherwise calls share, which hands a ShareData built from the article to the column popup; the
 * thumbnail file is later read back by getShareImagePath.
 */
package com.selsario.digit.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selsario.digit.DigitApp;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.component.ShareScreenshotViewPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.MyPlatform;

import java.io.File;
import java.util.ArrayList;

public class ShareTopicUtil {


    private Article shareArticle;
    private MyPlatform sharePlatform;
    private ShareColumnPopup shareColumnPopup;
    private View parentView;
    private Context context;


    /**
     * Call on the UI thread: creating the object is what triggers the share, because doShare at
     * once shows a dialog or popup and starts an AsyncTask.
     */
    public ShareTopicUtil(Context context, ShareColumnPopup shareColumnPopup,
                          View parentView, Article shareArticle,
                          MyPlatform sharePlatform) {

        this.context = context;
        this.shareColumnPopup = shareColumnPopup;
        this.parentView = parentView;

        this.shareArticle = shareArticle;
        this.sharePlatform = sharePlatform;

        doShare();
    }

    private void doShare() {
        String platform = sharePlatform.getName();

        // Exact, case-sensitive name match; getShareString instead compares with equalsIgnoreCase.
        if (platform.equals(Wechat.NAME)
                || platform.equals(WechatMoments.NAME)) {

            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("正在处理图片，请稍等...");
            dialog.setIndeterminate(true);
            // Not cancelable, so the back key does not dismiss it by itself;
            // SetDownloadPicWechatTask installs a key listener that dismisses it and flags
            // cancellation.
            dialog.setCancelable(false);
            dialog.show();
            SetDownloadPicWechatTask task = new SetDownloadPicWechatTask(dialog);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            ShareScreenshotViewPopup shareScreenshotViewPopup = new ShareScreenshotViewPopup(context, shareArticle);
            // The popup is shown before the task starts; the task only watches its getIsDone
            // value.
            shareScreenshotViewPopup.show(parentView);
            SetScreenshotTask task = new SetScreenshotTask(shareScreenshotViewPopup);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Waits on a background thread for the screenshot popup to report a final state, then shares
     * on the UI thread unless the popup reported cancellation.
     */
    private class SetScreenshotTask extends AsyncTask<Void, Void, String> {
        ShareScreenshotViewPopup shareScreenshotViewPopup;

        public SetScreenshotTask(ShareScreenshotViewPopup shareScreenshotViewPopup) {
            this.shareScreenshotViewPopup = shareScreenshotViewPopup;
        }

        @Override
        protected String doInBackground(Void... params) {
            int state = 0;

            String isSuccess = "0";
            boolean runing = true;

            // Poll the popup until the screenshot is finished (1), cancelled (2) or failed (other)
            while (runing) {

                // Read again on every pass with no sleep, so the thread stays busy until getIsDone
                // returns something other than 0.
                state = shareScreenshotViewPopup.getIsDone();
                switch (state) {
                    case 0:
                        break;

                    case 1:
                        isSuccess = "1";
                        runing = false;
                        break;

                    case 2:
                        isSuccess = "2";
                        runing = false;
                        break;

                    default:
                        isSuccess = "0";
                        runing = false;
                }
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(String result) {
            // Result "2" shares nothing; "0" shows a failure toast but still shares, just like
            // "1".
            if (!result.equals("2")) {
                if (result.equals("0")) {
                    Toast.makeText(context, "图片处理失败，已转为默认分享图片", Toast.LENGTH_SHORT).show();
                }
                share();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Prepares the thumbnail used for the Wechat platforms, writing it to share_temp.png and
     * reporting the outcome through state.
     */
    private class SetDownloadPicWechatTask extends AsyncTask<Void, Void, String> {

        /**
         * 0 = pending, 1 = image ready or none needed, 2 = back key pressed, -1 = failure;
         * volatile because the key listener and the download callback write it while
         * doInBackground reads it in a loop.
         */
        volatile int state = 0;
        ProgressDialog dialog;
        String isSuccess = "0";
        /**
         * Same path that getShareImagePath checks, so a file written here becomes the shared
         * image.
         */
        String filePathString = DigitApp.getInstance().getShareTempDir() + "share_temp.png";

        public SetDownloadPicWechatTask(ProgressDialog pdialog) {
            dialog = pdialog;

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the ACTION_DOWN event of the back key counts; returning false leaves
                    // the event unconsumed, and since the dialog is not cancelable nothing else
                    // dismisses it.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {

                        state = 2;
                        SetDownloadPicWechatTask.this.dialog.dismiss();
                    }
                    return false;
                }
            });

        }

        @Override
        protected String doInBackground(Void... params) {

            // Removes any earlier thumbnail first, so a failure or a post without pictures cannot
            // pick up a previous article's image through getShareImagePath.
            if (new File(filePathString).exists()) {
                new File(filePathString).delete();
            }

            // Only the first attachment is used; a null or empty list skips all image work and
            // sets state to 1.
            ArrayList<String> attachments = shareArticle.getPicattachList();
            if (attachments != null && attachments.size() > 0) {
                String pic_url = attachments.get(0);
                String pic_url_match = HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic_url);
                String pic_url_download = HtmlParseUtil.revisesRemoteImageURLTo680px(pic_url);
                String pic_url_320 = HtmlParseUtil.revisesRemoteImageURLTo320px(pic_url);
                // Sources are tried in order: the stored file for the original URL, the stored
                // file for the match-size URL, the Glide disk cache entry for the 320px URL, then
                // a download of the 680px URL. Each hit is cropped with toRectBitmap and
                // compressed with 150 into filePathString.
                String imagePath = Define.getFilenameForUrl(pic_url);
                File imageCache;
                if (new File(imagePath).exists()) {
                    Bitmap bitmap = BitmapUtils.loadBitmapFromFile(imagePath);
                    if (bitmap != null) {
                        bitmap = BitmapUtils.toRectBitmap(bitmap);
                        BitmapUtils.compressBmpToFile(bitmap, 150, filePathString);
                        state = 1;
                    } else {
                        // A file that exists but cannot be decoded fails at once with -1 rather
                        // than falling through to the next source.
                        state = -1;
                    }
                } else {
                    imagePath = Define.getFilenameForUrl(pic_url_match);
                    if (new File(imagePath).exists()) {
                        Bitmap bitmap = BitmapUtils.loadBitmapFromFile(imagePath);
                        if (bitmap != null) {
                            bitmap = BitmapUtils.toRectBitmap(bitmap);
                            BitmapUtils.compressBmpToFile(bitmap, 150, filePathString);
                            state = 1;
                        } else {
                            state = -1;
                        }
                    } else if ((imageCache = GlideDiskCacheAccessor.getCacheFile(pic_url_320)) != null && imageCache.exists()) {
                        Bitmap bitmap = BitmapUtils.loadBitmapFromFile(imageCache.getPath());
                        if (bitmap != null) {
                            bitmap = BitmapUtils.toRectBitmap(bitmap);
                            BitmapUtils.compressBmpToFile(bitmap, 150, filePathString);
                            state = 1;
                        } else {
                            state = -1;
                        }
                    } else {
                        // The result arrives later in onLoaded; until then state stays 0 and the
                        // loop below keeps waiting.
                        UrlImageViewHelper.loadUrlDrawable(context, pic_url_download, new UrlImageViewCallback() {
                            @Override
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                                // Looks up the file under the url passed to the callback; if the
                                // helper stored nothing there, state becomes -1.
                                String imagePath = Define.getFilenameForUrl(url);
                                if (new File(imagePath).exists()) {
                                    Bitmap bitmap = BitmapUtils.loadBitmapFromFile(Define.getFilenameForUrl(url));
                                    if (bitmap != null) {
                                        bitmap = BitmapUtils.toRectBitmap(bitmap);
                                        BitmapUtils.compressBmpToFile(bitmap, 150, filePathString);
                                        state = 1;
                                    } else {
                                        state = -1;
                                    }
                                } else {
                                    state = -1;
                                }
                            }
                        });
                    }
                }
            } else {
                // No picture counts as success; getShareImagePath then falls back to the bundled
                // icon, because the temp file was deleted above.
                state = 1;
            }

            // Wait until the image is ready (1), the user cancels (2) or processing fails (other)
            boolean runing = true;
            while (runing) {
                // Spins without sleeping; if the download callback never runs, only the back key
                // (state 2) ends the loop.
                switch (state) {
                    case 0:
                        break;

                    case 1:
                        isSuccess = "1";
                        runing = false;
                        break;

                    case 2:
                        isSuccess = "2";
                        runing = false;
                        break;

                    default:
                        isSuccess = "0";
                        runing = false;
                }
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed for every result, before any toast or share.
            dialog.dismiss();

            if (!result.equals("2")) {
                if (result.equals("0")) {
                    Toast.makeText(context, "图片处理失败，已转为默认分享图片", Toast.LENGTH_SHORT).show();
                }

                share();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Does nothing when either the column popup or the platform is null.
     */
    private void share() {
        if (shareColumnPopup != null
                && sharePlatform != null) {
            shareColumnPopup.setShareData(getShareData());
            shareColumnPopup.share(sharePlatform);
        }
    }

    /**
     * A fresh ShareData per share; its getters read shareArticle when called, and the title, text
     * and link getters return an empty string for a null article.
     */
    private ShareColumnPopup.ShareData getShareData() {
        ShareColumnPopup.ShareData data = new ShareColumnPopup.ShareData<Article>(shareArticle) {
            @Override
            protected String getTitle(String platform) {
                return shareArticle != null ? shareArticle.getTitle() : "";
            }

            @Override
            protected String getText(String platform) {
                return getShareString(shareArticle, platform);
            }

            @Override
            protected String getWebUrl(String platform) {
                // Link of the form thread-<aid>-1-1.html, the same form getShareString builds.
                return shareArticle != null
                        ? "http://bbs.sharesite.example/thread-" + shareArticle.getAid() + "-1-1.html"
                        : "";
            }

            @Override
            protected String getImagePath(String platform) {
                return getShareImagePath();
            }

            // Remote URL of the first picture attachment, or an empty string when there is none.
            @Override
            protected String getImageUrl(String platform) {
                if (shareArticle != null) {
                    ArrayList<String> attachments = shareArticle.getPicattachList();
                    if (attachments != null && attachments.size() > 0) {
                        return attachments.get(0);
                    }
                }

                return "";
            }

            @Override
            protected boolean hasWebUrl() {
                return true;
            }
        };
        return data;
    }

    /**
     * Returns the prepared thumbnail if it exists, otherwise a copy of the bundled icon.png asset.
     */
    private String getShareImagePath() {
        String filePathString = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
        if (!new File(filePathString).exists()) {

            // The int hashCode of the string "icon.png" is appended to the temp directory, giving
            // a numeric file name; any old copy is deleted so the asset is written anew each time.
            String fileString = DigitApp.getInstance().getShareTempDir() + "icon.png".hashCode();
            File file = new File(fileString);
            if (file.exists()) {
                file.delete();
            }

            // The returned path is whatever getFileFromAssetsFile reports for the copy.
            filePathString = DigitApp.getInstance().getFileFromAssetsFile("icon.png", fileString);
        }

        return filePathString;
    }


    /**
     * For platforms other than Wechat the text is the author-and-title sentence, then the thread
     * link, then the tail. For Wechat it is an excerpt of the article body followed by the tail,
     * with no prefix and no link. A null article gives "".
     */
    private String getShareString(Article article, String platform) {
        String content = "";
        if (article != null) {
            if (!platform.equalsIgnoreCase(Wechat.NAME)) {
                content = String.format("分享了 %1$s 在尾巴小组的话题《%2$s》：", article.getAuthor(), article.getTitle());
            }

            String url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.sharesite.example/", article.getAid());

            String contentTail = " 来自@示例分享";
            if (platform.equalsIgnoreCase(Wechat.NAME)) {
                // The budget is 140 minus prefix, link and tail lengths, counting the link even
                // though Wechat text omits it. Example: a 5-digit aid gives a 50-character link,
                // and the tail is 8, leaving 82; a 200-character body is cut to 82 - 1 - 4 = 77
                // characters plus "... ", 81 in all.
                final int length = content.length() + url.length() + contentTail.length();
                int leftlength = 140 - length;

                // With fewer than 10 characters left, or a null or empty body, no excerpt is
                // added.
                if (leftlength >= 10
                        && article.getContent() != null && !article.getContent().equals("")) {
                    // The extra 1 is for the trailing space added in the else branch; when
                    // truncating, 4 more are kept for "... ".
                    if (article.getContent().length() + " ".length() > leftlength) {
                        content += article.getContent().substring(0, leftlength - " ".length() - "... ".length());
                        content += "... ";
                    } else {
                        content += article.getContent();
                        content += " ";
                    }
                }
            }

            if (!platform.equalsIgnoreCase(Wechat.NAME)) {
                content += url;
            }
            content += contentTail;
        }

        return content;
    }
}
