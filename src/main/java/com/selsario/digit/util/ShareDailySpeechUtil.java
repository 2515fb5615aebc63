/*
 * All the work starts in the constructor: it shows the screenshot popup, then polls
 * popup.getIsDone every 100 ms on a pool thread while it returns 0. Back on the main thread, only
 * state 1 leads to share; any other nonzero value shares nothing. share installs a ShareData that
 * supplies the title as both title and text, no web or image url, and the saved picture's path. It
 * then hands the platform to shareColumnPopup.share.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.selsario.digit.DigitApp;
import com.selsario.digit.component.DailySpeechScreenShotPopup;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.MyPlatform;

/**
 * Shares a daily speech as a picture: shows its screenshot card, waits until the card is saved
 * to share_temp.png, then shares that picture with the speech's text (nothing when cancelled).
 */
public class ShareDailySpeechUtil {
    private final ShareColumnPopup shareColumnPopup;
    private final Article article;
    private final MyPlatform platform;

    public ShareDailySpeechUtil(Context context, ShareColumnPopup shareColumnPopup, View parentView,
                                Article article, MyPlatform platform) {
        this.shareColumnPopup = shareColumnPopup;
        this.article = article;
        this.platform = platform;
        final DailySpeechScreenShotPopup popup = new DailySpeechScreenShotPopup(context, article, platform.getName());
        popup.show(parentView);
        // THREAD_POOL_EXECUTOR keeps this long wait off the serial executor that AsyncTasks use by
        // default.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // The loop ends only when the popup reports a nonzero state.
                int state;
                while ((state = popup.getIsDone()) == 0) SystemClock.sleep(100);
                return state;
            }

            @Override
            protected void onPostExecute(Integer state) {
                // onPostExecute runs on the main thread, where the share popup can be updated.
                if (state == 1) share();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void share() {
        // The path is joined by plain concatenation, so the temp directory string must end with a
        // separator.
        final String image = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
        shareColumnPopup.setShareData(new ShareColumnPopup.ShareData<Article>(article) {
            @Override
            protected boolean hasWebUrl() {
                return false;
            }

            @Override
            protected String getTitle(String p) {
                return article.getTitle();
            }

            @Override
            protected String getText(String p) {
                return article.getTitle();
            }

            @Override
            protected String getWebUrl(String p) {
                return "";
            }

            @Override
            protected String getImageUrl(String p) {
                return "";
            }

            @Override
            protected String getImagePath(String p) {
                return image;
            }
        });
        shareColumnPopup.share(platform);
    }
}
