/*
 * Publishes a sale listing draft. After ContentTask uploads the images, post asks getCover for the
 * first image's attachment details and builds a form of typeoption fields from the title and the
 * draft's extra map. It sends that form through postThread together with gtParams. resultMessage
 * holds the reply after its "true|" or "false|" prefix; onFail broadcasts it, while onSuccess
 * broadcasts a fixed thank-you message. Both outcomes broadcast update_draft with the draft id,
 * after the draft is either deleted or kept.
 */
package com.selsario.digit.module.postman;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleTask extends ContentTask {
    private String resultMessage;
    private HashMap<String, String> gtParams;

    public SaleTask(@NonNull Draft draft, @Nullable HashMap<String, String> gtParams) {
        super(draft);
        this.gtParams = gtParams;
        // Two extra steps, one for the getCover reply and one for a successful postThread reply.
        stepAll += 2;
    }

    /**
     * Adds no extra steps and leaves gtParams null; increaseStep clamps at stepAll, so the two
     * calls in post keep progress at its total.
     */
    public SaleTask(@NonNull Draft draft) {
        super(draft);
    }

    @Override
    protected void preRun() {
        sendNotification(R.drawable.ic_notification, "帖子发送中...", "提交帖子", "发送中...");
    }

    @Override
    protected void onFail() {
        draft.setStatus(3);
        DraftDao.update(draft);
        Intent intent_draft = new Intent("update_draft");
        intent_draft.putExtra("aid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent_draft);

        Intent intent = new Intent();
        intent.putExtra("value", TextUtils.isEmpty(resultMessage) ? "帖子提交失败，已保存至草稿箱" :
                resultMessage);
        intent.setAction("thread_fail");
        DigitApp.getContext().sendBroadcast(intent);
        // The notification text here is fixed; resultMessage reaches only the thread_fail
        // broadcast.
        sendNotificationWithDraftIntent(R.drawable.ic_clear_white_24dp, "帖子发送失败",
                "发送失败", "帖子已保存至草稿箱");
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        DraftDao.delete(draft);
        Intent intent_draft = new Intent("update_draft");
        intent_draft.putExtra("aid", draft.getDraftId());
        DigitApp.getContext().sendBroadcast(intent_draft);

        String message = "非常感谢，您的主题已发布。";
        Intent intent = new Intent();
        intent.putExtra("value", message);
        intent.setAction("thread_ok");
        DigitApp.getContext().sendBroadcast(intent);
        Intent intent1 = new Intent("thread_write");
        DigitApp.getContext().sendBroadcast(intent1);
        sendNotification(R.drawable.ic_done_white_24dp, "帖子发送成功", "发送成功", "帖子已发送");
    }

    @Override
    protected boolean post(List<String> namesAtServer) {
        // The first uploaded id serves as the cover, so post needs at least one image; an empty
        // list throws IndexOutOfBoundsException.
        String result = ApiCaller.getCover(namesAtServer.get(0), DigitApp
                .getInstance().getUploadHash());
        increaseStepAndNotify();
        try {
            HashMap<String, String> postData = new HashMap<>();
            JSONObject jsonObject = new JSONObject(result).getJSONObject("returnData");
            JSONObject image = jsonObject.getJSONObject("attachs").getJSONArray("unused")
                    .getJSONObject(0);
            String attachment = image.getString("attachment");
            String url = image.getString("url");
            String coverURL = url + "forum/" + attachment;
            postData.put("typeoption[Ppic][aid]", attachment);
            // The bare url is sent alongside the joined url, forum/ and attachment; for example,
            // "a/" and "b.jpg" give "a/forum/b.jpg".
            postData.put("sortaid_Ppic_url", url);
            postData.put("typeoption[Ppic][url]", coverURL);
            postData.put("subject", draft.getTitle());
            postData.put("typeoption[PName]", draft.getExtraMap().get("name"));
            postData.put("typeoption[price]", draft.getExtraMap().get("price"));
            postData.put("typeoption[PAmount]", draft.getExtraMap().get("amount"));
            // fineness must hold an integer string, and the form gets that value plus one, so "0"
            // is sent as "1".
            postData.put("typeoption[PFineness]", String.valueOf(Integer.valueOf(draft.getExtraMap
                    ().get("fineness")) + 1));
            postData.put("typeoption[PAdd]", draft.getExtraMap().get("address"));
            postData.put("typeoption[PContact]", draft.getExtraMap().get("contact"));
            postData.put("typeoption[transportFee]", draft.getExtraMap().get("postage"));
            postData.put("sortid", Define.SHUAI_SHUAI_SORT_ID[0]);
            postData.put("typeid", draft.getExtraMap().get("commodity_type"));
            String link = draft.getExtraMap().get("link");
            // The link field is added only when the draft has a non-empty link.
            if (!TextUtils.isEmpty(link)) {
                postData.put("typeoption[PLink]", link);
            }
            postData.put("message", getMessage(namesAtServer));
            postData.put("fid", draft.getFid());
            String response = ApiCaller.postThread(postData, namesAtServer,
                    draft.getFid(), gtParams);
            if (TextUtils.isEmpty(response)) {
                return false;
            } else if (response.startsWith("true|")) {
                increaseStepAndNotify();
                resultMessage = response.substring("true|".length());
                return true;
            } else {
                resultMessage = response.substring("false|".length());
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Same layout as in ArticleTask: the content, one [attachimg] tag per id after a blank line,
     * then a closing blank line.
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
