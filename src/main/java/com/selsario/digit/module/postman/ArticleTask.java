/*
 * Publishes an article draft in stages. After ContentTask has uploaded the draft's images, post
 * checks the poster's authority for the draft's fid and category_id, then uploads the cover named
 * in the extra map. It reads the cover's attachment details back through getCover and submits the
 * title and message, with the cover fields merged into gtParams. resultMessage carries the
 * server's text from post to onSuccess or onFail; onSuccess deletes the draft, onFail keeps it,
 * and both broadcast the outcome.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleTask extends ContentTask {
    private String resultMessage;
    private HashMap<String, String> gtParams;

    public ArticleTask(@NonNull Draft draft, @Nullable HashMap<String, String> gtParams) {
        super(draft);
        this.gtParams = gtParams;
        // Three extra progress steps, matching the three increaseStepAndNotify calls in post:
        // after the authority check, after the cover details arrive, and on a successful reply.
        stepAll += 2 + 1;
    }

    @Override
    protected boolean post(List<String> namesAtServer) {
        String result = ApiCaller.getBBSAuthority(draft.getFid(), draft.getExtraMap().get
                ("category_id"));
        // A null reply fails with no message, so onFail falls back to its fixed text; a reply such
        // as "false|reason" fails and keeps "reason".
        if (result == null || result.startsWith("false|")) {
            if (result != null)
                resultMessage = result.substring("false|".length());
            return false;
        }
        increaseStepAndNotify();
        String imageAtServer = upload(draft.getExtraMap().get("cover"), draft.getFid());
        long coverId = nameToCode(imageAtServer);
        // nameToCode gives -1 for a non-numeric upload reply, so any cover reply that is not a
        // positive number stops the post here.
        if (coverId <= 0)
            return false;
        String CoverUploadResult = ApiCaller.getCover(imageAtServer, DigitApp
                .getInstance().getUploadHash());
        increaseStepAndNotify();
        try {
            if (gtParams == null)
                gtParams = new HashMap<>();
            JSONObject jsonObject = new JSONObject(CoverUploadResult).getJSONObject("returnData");
            // Only the first entry of returnData.attachs.unused is read; an absent key or an empty
            // array throws JSONException and the post fails.
            JSONObject image = jsonObject.getJSONObject("attachs").getJSONArray("unused")
                    .getJSONObject(0);
            String attachment = image.getString("attachment");
            String url = image.getString("url");
            // For example, url "a/" and attachment "b.jpg" give "a/forum/b.jpg".
            String coverURL = url + "forum/" + attachment;
            gtParams.put("typeoption[cover][aid]", attachment);
            gtParams.put("typeoption[cover][url]", coverURL);
            String response = ApiCaller.postArticleWithTitle(draft.getTitle(), getMessage
                    (namesAtServer), namesAtServer, draft.getFid(), draft.getExtraMap().get
                    ("category_id"), gtParams);
            if (TextUtils.isEmpty(response)) {
                return false;
            } else if (response.startsWith("true|")) {
                increaseStepAndNotify();
                resultMessage = "非常感谢，您的主题已发布。";
                return true;
            } else {
                resultMessage = response.substring("false|".length());
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void preRun() {
        super.preRun();
        sendNotification(R.drawable.ic_notification, "帖子发布中...", "正在发布帖子...", "标题：" + draft.getTitle());
    }

    /**
     * Adds one [attachimg] tag per uploaded id after the draft content, each after a blank line,
     * then ends with a blank line; with no images the result is the content plus "\n\n".
     */
    private String getMessage(List<String> namesAtServer) {
        String message = draft.getContent();
        for (int i = 0; i < namesAtServer.size(); i++) {
            String attachId = namesAtServer.get(i);
            message += "\n\n[attachimg]" + attachId + "[/attachimg]";
        }
        message += "\n\n";
        return message;
    }

    @Override
    protected void onSuccess() {

        super.onSuccess();
        DraftDao.delete(draft);
        Intent intent = new Intent();
        intent.putExtra("value", resultMessage);
        intent.setAction("thread_ok");
        DigitApp.getContext().sendBroadcast(intent);
        Intent intent1 = new Intent("thread_write");
        DigitApp.getContext().sendBroadcast(intent1);
        sendNotification(R.drawable.ic_notification, "帖子发布成功", "发布成功", "帖子已发布");
    }

    @Override
    protected void onFail() {
        super.onFail();
        // The draft is kept with status 3 instead of being deleted as in onSuccess; both the
        // broadcast and the notification fall back to fixed texts when no server message was kept.
        draft.setStatus(3);
        DraftDao.update(draft);
        Intent intent = new Intent();
        intent.putExtra("value", TextUtils.isEmpty(resultMessage) ? "帖子发布失败，已保存至草稿箱" :
                resultMessage);
        intent.setAction("thread_fail");
        DigitApp.getContext().sendBroadcast(intent);
        sendNotificationWithDraftIntent(R.drawable.ic_notification, "帖子发布失败", "帖子发布失败，已存至草稿箱",
                TextUtils.isEmpty(resultMessage) ? "帖子发布失败" : resultMessage);
    }
}
