/*
 * Publishes a whale picture from a draft. The first uploaded picture id is sent together with the
 * draft's content and type id. Only the exact reply "success" counts as published. An "error|"
 * reply supplies the message used by the fail broadcast and notification, and on failure the draft
 * is kept with status 3.
 */
package com.selsario.digit.module.postman;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.web.ApiCallerForYii;

import java.util.List;

public class WhalePictureTask extends WhalePictureContentTask {
    /**
     * Default failure text. An "error|" reply replaces it.
     */
    private String errorMessage = "鲸图发布失败";

    public WhalePictureTask(@NonNull Draft draft) {
        super(draft);
        // One extra step for the publish call, which post() never counts itself.
        stepAll += 1;
    }

    @Override
    protected boolean post(List<String> picAidsAtServer) {
        // With no uploaded ids there is nothing to publish, so it fails. Only index 0 is sent even
        // if more images were uploaded.
        if (!picAidsAtServer.isEmpty()) {
            String result = ApiCallerForYii.postWhalePicture(draft.getContent(), draft.getTypeId(), picAidsAtServer.get(0));

            if (!TextUtils.isEmpty(result)) {
                if (result.equals("fail"))
                    return false;
                else if (result.startsWith("error|")) {
                    errorMessage = result.substring("error|".length());
                    return false;
                } else if (result.equals("success"))
                    return true;
                else
                    return false;
            }
        }

        return false;
    }

    @Override
    protected void onFail() {
        draft.setStatus(3);
        DraftDao.update(draft);

        Intent value = new Intent("whalePicturePublishError");
        value.putExtra("message", errorMessage);
        DigitApp.getContext().sendBroadcast(value);

        sendNotificationWithDraftIntent(R.drawable.ic_clear_white_24dp, "鲸图发布失败", "鲸图发布失败，已存至草稿箱", errorMessage);
    }

    @Override
    protected void preRun() {
        String message = draft.getContent();
        // Example: 25 characters become the first 20 followed by "...".
        if (message.length() > 20)
            message = message.substring(0, 20) + "...";

        sendNotification(R.drawable.ic_notification, "正在发布鲸图", "发布鲸图...", "内容：" + message);
    }

    @Override
    protected void onSuccess() {
        DraftDao.delete(draft);
        Intent value = new Intent("whalePicturePublishSuccess");
        DigitApp.getContext().sendBroadcast(value);

        sendNotification(R.drawable.ic_done_white_24dp, "鲸图发布成功", "发送成功", "鲸图发布成功");

        // Called last, so the draft and broadcasts are handled before the history clean-up and the
        // delayed notification cancel.
        super.onSuccess();
    }
}
