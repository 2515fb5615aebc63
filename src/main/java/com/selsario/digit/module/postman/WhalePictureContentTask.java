/*
 * Shared base for whale-picture content tasks. It counts one progress step per draft image, then
 * uploads each image that has no saved server id in WhalePictureUploadHistory. If every image ends
 * with an id, it hands the ids in draft order to post(), which subclasses override. Each
 * notification, whether progress, start, fail or done, is posted under the task's taskId, so each
 * one replaces the previous one. On success the upload history entries for the draft's images are
 * cleared, and the notification is cancelled two seconds later.
 */
package com.selsario.digit.module.postman;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.SlideMenuActivity;
import com.selsario.digit.modle.Draft;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WhalePictureContentTask extends WhalePicturePostTask {
    protected static final String progressFormat = "正在发送 %d%%";
    protected Draft draft;

    /**
     * Subclasses add their own steps in their constructors, after this constructor has counted the
     * images.
     */
    protected int stepAll = 0;
    protected int stepCurrent = 0;

    public WhalePictureContentTask(@NonNull Draft draft) {
        this.draft = draft;
        // The image list may be null when the draft has no images, as onRun() also allows.
        if (null != draft.getImageList()) {
            stepAll += draft.getImageList().size();
        }
    }

    @Override
    protected boolean onRun() {
        List<String> picAidsAtServer = new ArrayList<>();
        if (null != draft.getImageList()) { // 可能没有图片
            for (int i = 0; i < draft.getImageList().size(); i++) {
                String pathAtLocal = draft.getImageList().get(i);

                // A path already in the history reuses its stored server id and is not uploaded
                // again.
                if (WhalePictureUploadHistory.contain(pathAtLocal)) {
                    picAidsAtServer.add(WhalePictureUploadHistory.get(pathAtLocal));
                } else {
                    String resultAtServer = upload(pathAtLocal);
                    // A failed upload adds nothing to the list, but its step is still counted. The
                    // size check below then stops the task before post().
                    if (uploadResult(resultAtServer)) {
                        WhalePictureUploadHistory.put(pathAtLocal, resultAtServer);
                        picAidsAtServer.add(resultAtServer);
                    }
                }

                increaseStepAndNotify();
            }

            // Any image without a server id ends the task as failed. post() is not called.
            if (draft.getImageList().size() != picAidsAtServer.size()) {
                return false;
            }
        }

        return post(picAidsAtServer);
    }

    @Override
    protected void onSuccess() {
        if (null != draft.getImageList()) {
            for (String image : draft.getImageList()) {
                // The history entries are cleared only on success, so a failed draft can retry
                // without uploading the same files again.
                WhalePictureUploadHistory.remove(image);
            }
        }

        // The no-argument Handler uses the calling thread's Looper, so that thread must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) DigitApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(taskId);
            }
        }, 2000);
    }

    /**
     * Base version reports failure. Subclasses replace it with their actual publish call.
     */
    protected boolean post(List<String> picAidsAtServer) {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Two tasks are equal when their taskId values match, whatever draft each holds.
        return obj != null
                && obj instanceof WhalePictureContentTask
                && taskId == ((WhalePictureContentTask) obj).taskId;
    }

    protected void sendNotification(@DrawableRes int icon, String ticker, String contentTitle, String contentText) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DigitApp.getContext())
                .setLargeIcon(BitmapFactory.decodeResource(DigitApp.getContext().getResources(), R.mipmap.icon))
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText);

        NotificationManager notificationManager = (NotificationManager) DigitApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(taskId, mBuilder.build());
    }

    /**
     * Tapping opens SlideMenuActivity with a "gotoDraft" extra. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent for every task. The notification auto-cancels
     * when tapped.
     */
    protected void sendNotificationWithDraftIntent(@DrawableRes int icon, String ticker, String contentTitle, String contentText) {
        Intent intent = new Intent(DigitApp.getContext(), SlideMenuActivity.class);
        intent.putExtra("gotoDraft", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(DigitApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DigitApp.getContext())
                .setLargeIcon(BitmapFactory.decodeResource(DigitApp.getContext().getResources(), R.mipmap.icon))
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) DigitApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(taskId, mBuilder.build());
    }

    protected void sendProgressNotification() {
        // Float division avoids integer truncation, e.g. 2 of 3 steps gives 66 and "正在发送 66%". If
        // stepAll is 0 the result is NaN, which casts to 0.
        int progress = (int) ((float) stepCurrent / stepAll * 100);
        String message = String.format(progressFormat, progress);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DigitApp.getContext())
                .setLargeIcon(BitmapFactory.decodeResource(DigitApp.getContext().getResources(), R.mipmap.icon))
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(message)
                .setProgress(stepAll, stepCurrent, false)
                .setWhen(new Date().getTime()).setContentTitle("正在发送")
                .setContentText(message);

        NotificationManager notificationManager = (NotificationManager) DigitApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(taskId, mBuilder.build());
    }

    @Override
    protected boolean isExclusive() {
        return true;
    }

    protected void increaseStep() {
        stepCurrent++;

        // Clamps the count so the bar never passes the maximum when callers add more steps than
        // stepAll counted.
        if (stepCurrent > stepAll)
            stepCurrent = stepAll;
    }

    protected void increaseStepAndNotify() {
        increaseStep();
        sendProgressNotification();
    }
}
