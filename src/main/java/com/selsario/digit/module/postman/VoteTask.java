/*
 * Posts a poll thread from a draft. First it asks the server about the first uploaded attachment,
 * then uses that attachment as the cover picture. Next it builds the form fields from the draft's
 * title, its extra map (visibility, expiry, category and a JSON list of options) and a message
 * that embeds every attachment. The final reply decides between the fail path and the success
 * path. Both paths set the draft's status and broadcast results under fixed actions.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteTask extends ContentTask {
    private HashMap<String, String> gtParams;
    /**
     * Server text after the "true|" or "false|" prefix. Only onFail reads it.
     */
    private String resultMessage;

    public VoteTask(@NonNull Draft draft, @Nullable HashMap<String, String> gtParams) {
        super(draft);
        this.gtParams = gtParams;
        // Two extra steps: one after the cover lookup and one after a successful post.
        stepAll += 2;
    }

    @Override
    protected void preRun() {
        sendNotification(
                R.drawable.ic_notification, "帖子发送中...",
                "提交帖子", "发送中...");
    }

    @Override
    protected void onFail() {
        // On failure the draft is kept with status 3 and the drafts list is told to refresh it
        // through "update_draft".
        draft.setStatus(3);
        DraftDao.update(draft);

        Intent intent_draft = new Intent("update_draft");//从草稿箱列表或缓存中移除已经发射消息的草稿
        intent_draft.putExtra("aid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent_draft);

        Intent intent = new Intent();
        intent.putExtra("value", TextUtils.isEmpty(resultMessage) ? "帖子提交失败，已保存至草稿箱" :  resultMessage);
        intent.setAction("thread_fail");
        DigitApp.getContext().sendBroadcast(intent);

        sendNotificationWithDraftIntent(R.drawable.ic_clear_white_24dp,"帖子发送失败", "发送失败", "帖子已保存至草稿箱");
    }

    @Override
    protected void onSuccess() {
        // The parent's success handling runs before the draft is deleted.
        super.onSuccess();
        DraftDao.delete(draft);

        Intent intent_draft = new Intent("update_draft");//从草稿箱列表或缓存中移除已经发射消息的草稿
        intent_draft.putExtra("aid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent_draft);

        String message = "非常感谢，您的主题已发布。";

        Intent intent = new Intent();
        intent.putExtra("value", message);
        intent.setAction("thread_ok");
        DigitApp.getContext().sendBroadcast(intent);

        // A separate "thread_write" broadcast with no extras, sent after "thread_ok".
        Intent intent_write = new Intent("thread_write");
        DigitApp.getContext().sendBroadcast(intent_write);

        sendNotification(R.drawable.ic_done_white_24dp,"帖子发送成功", "发送成功", "帖子已发送");
    }

    @Override
    protected boolean post(List<String> namesAtServer) {
        // Needs at least one uploaded name, because only index 0 is used as the cover source.
        String result = ApiCaller.getCover(namesAtServer.get(0), DigitApp.getInstance().getUploadHash());
        increaseStepAndNotify();
        try {
            HashMap<String, String> postData = new HashMap<>();
            JSONObject object = new JSONObject(result);
            JSONObject returnData = object.getJSONObject("returnData");
            // The cover comes from the first entry of returnData.attachs.unused. A missing key or
            // an empty array throws JSONException, which the catch turns into a failure.
            JSONObject jsonObject = returnData.getJSONObject("attachs").getJSONArray("unused").getJSONObject(0);
            String attachment = jsonObject.getString("attachment");
            String url = jsonObject.getString("url");
            // Example: url "u/" and attachment "a.jpg" give "u/forum/a.jpg".
            String coverURL = url + "forum/" + attachment;
            postData.put("typeoption[Ppic][aid]", attachment);
            postData.put("sortaid_Ppic_url", url);
            postData.put("typeoption[Ppic][url]", coverURL);
            postData.put("subject", draft.getTitle());
            // Boolean.valueOf gives false for null or any text other than "true", so a missing
            // "visible" entry sends "0". The same flag also fills "overt".
            postData.put("visibilitypoll", Boolean.valueOf(draft.getExtraMap().get("visible")) ? "1" : "0");
            postData.put("overt", Boolean.valueOf(draft.getExtraMap().get("visible")) ? "1" : "0");
            postData.put("expiration", draft.getExtraMap().get("day"));
            postData.put("special", "1");

            Gson gson = new Gson();
            Type stringListType = new TypeToken<ArrayList<String>>() {
            }.getType();

            // The "options" extra is a JSON string array. Each entry becomes polloption[0],
            // polloption[1] and so on, in list order.
            ArrayList<String> options = gson.fromJson(draft.getExtraMap().get("options"), stringListType);
            for (int j = 0; j < options.size(); j++) {
                postData.put("polloption[" + j + "]", options.get(j));
            }

            postData.put("message", getMessage(namesAtServer));

            postData.put("fid", draft.getFid());
            postData.put("typeid", draft.getExtraMap().get("category_id"));

            String string1 = ApiCaller.postThread(postData, namesAtServer, draft.getFid(), gtParams);

            if (TextUtils.isEmpty(string1))
                return false;
            else if (string1.startsWith("true|")) {
                // The second progress step is only counted when the post succeeds.
                increaseStepAndNotify();
                resultMessage = string1.substring("true|".length());
                return true;
            } else {
                resultMessage = string1.substring("false|".length());
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Appends one [attachimg] tag per uploaded name, then a trailing blank line. For example,
     * content "hi" and names ["5","6"] give
     * "hi\n\n[attachimg]5[/attachimg]\n\n[attachimg]6[/attachimg]\n\n". With no names it returns
     * the content plus "\n\n".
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
}
