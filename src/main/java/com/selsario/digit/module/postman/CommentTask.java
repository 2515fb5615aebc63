/*
 * Sends a comment draft as a reply to the draft's article, once ContentTask has uploaded its
 * images, and adds quote fields when the draft quotes another comment. The raw server reply is
 * kept in result. onSuccess and onFail strip its "true|" or "false|" prefix and broadcast the
 * remaining text. Their action names end with the broadcast string given at construction, so each
 * caller can listen for its own outcome.
 */
package com.selsario.digit.module.postman;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentTask extends ContentTask {
    private String result = "";
    private String broadcast;

    public CommentTask(@NonNull Draft draft, @NonNull String broadcast) {
        super(draft);
        this.broadcast = broadcast;
        // One step for the single commentWithTid call.
        stepAll += 1;
    }

    @Override
    protected boolean post(List<String> namesAtServer) {
        Map<String, String> quoteInfo = new HashMap<>();
        // Quote fields are sent only when the draft has quote comment text; otherwise an empty map
        // goes to the call.
        if (!TextUtils.isEmpty(draft.getQuoteComment())) {
            quoteInfo.put("quote_authorid", draft.getQuoteAuthorId());
            quoteInfo.put("quote_author", draft.getQuoteAuthorName());
            quoteInfo.put("quote_dateline", draft.getQuoteDateline());
            quoteInfo.put("quote_string", draft.getQuoteComment());
            quoteInfo.put("quote_pid", draft.getQuotePid());
        }
        result = ApiCaller.commentWithTid(draft.getArticleId(), draft.getFid(), draft.getContent
                (), namesAtServer, quoteInfo);
        increaseStepAndNotify();
        // Success needs a non-empty reply that begins with "true|".
        return !TextUtils.isEmpty(result) && result.startsWith("true|");
    }

    @Override
    protected void onFail() {
        draft.setStatus(3);
        DraftDao.update(draft);
        String message = result;
        if(TextUtils.isEmpty(message)) {
            message = "评论发布失败，已保存至草稿箱";
        } else {
            // A non-empty reply that failed the "true|" test has its first six characters dropped,
            // the length of "false|".
            message = message.substring("false|".length(), message.length());
        }
        sendNotificationWithDraftIntent(R.drawable.ic_clear_white_24dp, "评论发布失败", "评论发布失败，已存至草稿箱",
                message);

        Intent intent = new Intent();
        intent.putExtra("value", message);
        // For example, a broadcast of "7" gives the action "comment_erro7".
        intent.setAction("comment_erro" + broadcast);
        DigitApp.getContext().sendBroadcast(intent);
    }

    @Override
    protected void preRun() {
        sendNotification(R.drawable.ic_notification, "发布发送中...", "发布评论", "发送中...");
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        DraftDao.delete(draft);
        sendNotification(R.drawable.ic_done_white_24dp, "评论发布成功", "发布成功", "评论已发布");
        // Only reached after post saw a "true|" prefix; for example, "true|done" becomes "done。".
        String message = result.substring("true|".length(), result.length()) + "。";

        Intent intent = new Intent("remove_commentdraft");
        intent.putExtra("cid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.putExtra("value", message);
        intent1.setAction("comments_ok" + broadcast);
        DigitApp.getContext().sendBroadcast(intent1);

        Intent intent2 = new Intent("comment_write");
        DigitApp.getContext().sendBroadcast(intent2);
    }
}
