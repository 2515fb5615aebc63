/*
 * Posts a comment on a whale-picture article, with its uploaded picture ids and an optional quote.
 * The reply text is kept, so the fail path can pull the server's reason out of an "error|" prefix.
 * That reason is shown in the notification and broadcast. On success the draft is deleted and the
 * comment-draft list and the page are told.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhalePictureCommentTask extends WhalePictureContentTask {
    /**
     * Starts empty so onFail falls back to the default text if post() never ran.
     */
    private String result = "";

    public WhalePictureCommentTask(@NonNull Draft draft) {
        super(draft);
        // One extra step for the comment post itself.
        stepAll += 1;
    }

    @Override
    protected boolean post(List<String> picAidsAtServer) {
        Map<String, String> qid = null;

        // A quote is sent only when both the quoted text and its author are non-empty. Otherwise
        // qid stays null.
        if(!TextUtils.isEmpty(draft.getQuoteComment()) && !TextUtils.isEmpty(draft.getQuoteAuthorName())){
            qid = new HashMap<>();
            qid.put("user", draft.getQuoteAuthorName());
            qid.put("quota", draft.getQuoteComment());
            qid.put("cid", draft.getQuotePid());
        }

        result = ApiCallerForYii.postWhalePictureComment(draft.getArticleId(), draft.getContent(), qid, picAidsAtServer);
        increaseStepAndNotify();

        // Success means the reply contains "success" anywhere. It does not need to match exactly.
        return !TextUtils.isEmpty(result) && result.contains("success");
    }

    @Override
    protected void onFail() {
        draft.setStatus(3);
        DraftDao.update(draft);

        // Only an "error|" prefix yields a server message, e.g. "error|too short" gives "too
        // short". An empty reply or any other reply uses the default.
        String message = result;
        if (TextUtils.isEmpty(message)) {
            message = "评论发布失败";
        }
        else if (message.startsWith("error|"))
            message = message.substring("error|".length(), message.length());
        else
            message = "评论发布失败";

        sendNotificationWithDraftIntent(R.drawable.ic_clear_white_24dp, "评论发布失败", "评论发布失败，已存至草稿箱", message);

        Intent value = new Intent();
        value.putExtra("message", message);
        value.setAction("whalePictureCommentError");
        DigitApp.getContext().sendBroadcast(value);
    }

    @Override
    protected void preRun() {
        sendNotification(R.drawable.ic_notification, "评论发布中...", "发布评论", "发送中...");
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        DraftDao.delete(draft);

        sendNotification(R.drawable.ic_done_white_24dp, "评论发布成功", "发布成功", "评论已发布");

        Intent intent_draft = new Intent("remove_commentdraft");//从草稿箱列表或缓存中移除已经发射消息的草稿
        // The draft id goes under "cid" here, not "aid" as in the other tasks.
        intent_draft.putExtra("cid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent_draft);

        Intent value = new Intent();
        value.setAction("whalePictureCommentOK");
        DigitApp.getContext().sendBroadcast(value);
    }
}
