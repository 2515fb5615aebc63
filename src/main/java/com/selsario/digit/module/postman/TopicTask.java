/*
 * Publishes a topic draft: it checks posting rights for the draft's forum, then submits the title,
 * content and uploaded attachment names. On failure the draft is kept with status 3 and a fail
 * broadcast goes out. On success the draft is deleted and removal and success broadcasts go out.
 * Both broadcast actions end with the caller-supplied suffix, so each sender can listen for its
 * own result.
 */
package com.selsario.digit.module.postman;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;
import java.util.List;

public class TopicTask extends ContentTask {
    /**
     * Passed through unchanged to the article post call. It may be null.
     */
    private HashMap<String, String> gtParams;
    /**
     * Server text that follows "false|" on a rejected post. It stays null when the authority check
     * fails or the reply is empty, so the fixed Chinese fallbacks are used instead.
     */
    private String resultMessage;
    /**
     * Suffix appended to the "topic_fail" and "topic_ok" actions, e.g. "42" gives "topic_fail42".
     */
    private String broadcast;

    public TopicTask(@NonNull Draft draft, @Nullable HashMap<String, String> gtParams, @NonNull String broadcast) {
        super(draft);
        this.broadcast = broadcast;
        this.gtParams = gtParams;
        // Adds two progress steps, one for each increaseStepAndNotify call in post().
        stepAll += 2;
    }

    @Override
    protected boolean post(List<String> namesAtServer) {
        // Only a reply that starts with "true" lets the post go ahead. A null reply or any other
        // text ends the task as a failure without a message.
        String string = ApiCaller.getBBSAuthority(draft.getFid(), "0");
        increaseStepAndNotify();
        if (string != null && string.startsWith("true")) {
            String string1 = ApiCaller.postArticleWithTitle(draft.getTitle(), draft.getContent(),
                    namesAtServer, draft.getFid(),"0", gtParams);

            // Counts the second step even when the reply is empty or a rejection.
            increaseStepAndNotify();
            if (TextUtils.isEmpty(string1))
                return false;
            else if (string1.startsWith("true|")) {
                return true;
            } else {
                // Keeps the server's reason, e.g. "false|closed" gives "closed", for onFail to
                // show.
                resultMessage = string1.substring("false|".length());
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onFail() {
        // The draft is updated rather than deleted, so the user can find it in the drafts list
        // that the notification opens.
        draft.setStatus(3);
        DraftDao.update(draft);

        Intent intent = new Intent();
        intent.putExtra("value", TextUtils.isEmpty(resultMessage) ? "话题发布失败，已保存至草稿箱" : resultMessage);
        intent.setAction("topic_fail" + broadcast);
        DigitApp.getContext().sendBroadcast(intent);
        sendNotificationWithDraftIntent(R.drawable.ic_clear_white_24dp,"话题发布失败", "话题发布失败，已存至草稿箱",TextUtils.isEmpty(resultMessage) ? "话题发布失败" : resultMessage);
    }

    @Override
    protected void onSuccess() {
        // Runs the parent's success handling before the draft row is deleted.
        super.onSuccess();
        DraftDao.delete(draft);

        // Listeners match the draft by its id, sent under the "aid" extra.
        Intent intent_draft = new Intent("remove_draft");//从草稿箱列表或缓存中清除已经发射消息的草稿
        intent_draft.putExtra("aid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent_draft);

        Intent intent = new Intent("topic_ok" + broadcast);
        DigitApp.getContext().sendBroadcast(intent);
        sendNotification(R.drawable.ic_done_white_24dp, "话题发布成功", "发布成功", "话题发布成功");
    }

    @Override
    protected void preRun() {
        sendNotification(R.drawable.ic_notification, "正在发布话题", "发布话题...", "标题：" + draft.getTitle());
    }
}
