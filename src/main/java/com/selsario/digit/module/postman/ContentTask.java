/*
 * Base for tasks that send a draft along with its images. onRun walks the draft's image list,
 * reusing ids recorded in UploadHistory or uploading each path with one retry, and calls post only
 * if every image yields a positive id. Progress is counted in stepAll and stepCurrent: the
 * constructor counts one step per image, subclasses add their own steps, and each
 * increaseStepAndNotify refreshes a progress notification. Every notification uses taskId as its
 * id, so start, progress and result notices replace one another in the same slot.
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

class ContentTask extends PostTask {
    protected static final String progressFormat = "正在发送 %d%%";

    /**
     * Total steps: one per image plus whatever each subclass adds in its constructor.
     */
    protected int stepAll = 0;
    /**
     * Never exceeds stepAll, since increaseStep clamps it.
     */
    protected int stepCurrent = 0;

    protected Draft draft;

    public ContentTask(@NonNull Draft draft) {
        this.draft = draft;
        // A null image list counts no steps and skips the upload loop in onRun.
        if (draft.getImageList() != null) {
            stepAll += draft.getImageList().size();
        }
    }

    @Override
    protected boolean onRun() {
        List<String> namesAtServer = new ArrayList<>();
        if (draft.getImageList() != null) {
            for (int i = 0; i < draft.getImageList().size(); i++) {
                String pathAtLocal = draft.getImageList().get(i);
                // A path uploaded earlier, for example by an ImageTask or a run that failed later,
                // reuses its recorded id and is not uploaded again.
                if (UploadHistory.contain(pathAtLocal)) {
                    namesAtServer.add(UploadHistory.get(pathAtLocal));
                } else {
                    String nameAtServer = upload(pathAtLocal, draft.getFid());
                    // One retry: a non-positive code from nameToCode, including -1 for a
                    // non-numeric reply, triggers a second upload of the same path.
                    if (nameToCode(nameAtServer) <= 0) {
                        nameAtServer = upload(pathAtLocal, draft.getFid());
                    }

                    // Only positive ids are recorded and collected; a path that fails twice is
                    // left out but still counts as a step.
                    if (nameToCode(nameAtServer) > 0) {
                        UploadHistory.put(pathAtLocal, nameAtServer);
                        namesAtServer.add(nameAtServer);
                    }
                }
                increaseStepAndNotify();
            }

            // A shorter id list means some image failed, so post is never reached and the task
            // fails.
            if (draft.getImageList().size() != namesAtServer.size()) {
                return false;
            }
        }
        return post(namesAtServer);
    }

    @Override
    protected void onSuccess() {
        // Recorded ids are dropped only after success, so reposting the same paths uploads them
        // anew; after a failure they stay for a retry to reuse.
        if (draft.getImageList() != null) {
            for (String item : draft.getImageList()) {
                UploadHistory.remove(item);
            }
        }
        // A Handler built without a Looper argument binds to the calling thread's Looper. After
        // 2000 ms it clears this task's notification, including the success notice that subclasses
        // send after calling super.onSuccess.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager =
                        (NotificationManager) DigitApp.getInstance()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(taskId);
            }
        }, 2000);
    }

    /**
     * 将内容发送至服务器
     *
     * @param namesAtServer 图片在服务器上的id的集合
     * @return 是否成功发送
     */
    protected boolean post(List<String> namesAtServer) {
        // Default sends nothing and reports failure; subclasses supply the real request.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Tasks are equal when their taskId matches.
        return obj != null && obj instanceof ContentTask && taskId == ((ContentTask) obj).taskId;
    }

    protected void sendNotification(@DrawableRes int icon, String ticker, String title, String
            content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DigitApp.getContext
                ()).setLargeIcon(BitmapFactory.decodeResource(DigitApp.getContext()
                .getResources(), R.mipmap.icon))
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content);

        NotificationManager notificationManager =
                (NotificationManager) DigitApp.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(taskId, builder.build());
    }

    protected void sendNotificationWithDraftIntent(@DrawableRes int icon, String ticker, String
            title, String content) {
        Intent intent = new Intent(DigitApp.getContext(), SlideMenuActivity.class);
        intent.putExtra("gotoDraft", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all such notifications share one
        // PendingIntent, whose extras the latest call refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(DigitApp.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DigitApp.getContext
                ()).setLargeIcon(BitmapFactory.decodeResource(DigitApp.getContext()
                .getResources(), R.mipmap.icon))
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) DigitApp.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(taskId, builder.build());
    }

    protected void sendProgressNotification() {
        // For example, 3 of 5 steps gives 60, shown through progressFormat; with stepAll 0, the
        // float 0/0 is NaN and the int cast yields 0.
        int progress = (int) ((float) stepCurrent / stepAll * 100);
        String progressString = String.format(progressFormat, progress);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DigitApp.getContext
                ()).setLargeIcon(BitmapFactory.decodeResource(DigitApp.getContext()
                .getResources(), R.mipmap.icon))
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(progressString)
                .setProgress(stepAll, stepCurrent, false)
                .setWhen(new Date().getTime())
                .setContentTitle("正在发送")
                .setContentText(progressString);

        NotificationManager notificationManager =
                (NotificationManager) DigitApp.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(taskId, builder.build());
    }

    @Override
    protected boolean isExclusive() {
        return true;
    }

    protected void increaseStep() {
        stepCurrent++;
        if (stepCurrent > stepAll)
            stepCurrent = stepAll;
    }

    protected void increaseStepAndNotify() {
        increaseStep();
        sendProgressNotification();
    }
}
