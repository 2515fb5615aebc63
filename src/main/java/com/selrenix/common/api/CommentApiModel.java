/*
 * Builds and sends a multipart comment post from a CommentModel. It picks the article comment,
 * reply or live endpoint by the numeric type and the model's comment type. setModel must be called
 * before the request is built, because call reads the model without a check.
 */
package com.selrenix.common.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.common.comment.CommentModel;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class CommentApiModel extends PostRequestServer<CommonApi, BaseResult, CommentApiModel> {

    private CommentModel model;
    private int type;
    private boolean isChat;

    public CommentApiModel() {

    }

    /**
     * Each value becomes a text/plain part, and the int overload sends its decimal string.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private RequestBody toRequestBody(int value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("aid", toRequestBody(model.getAid()));
        map.put("content", toRequestBody(model.getContent()));
        map.put("type", toRequestBody(type));
        // Image path and size fields are only sent when the upload path is non-empty.
        if (!TextUtils.isEmpty(model.getUploadPath())) {
            map.put("path", toRequestBody(model.getUploadPath()));
            map.put("width", toRequestBody(model.getWidth()));
            map.put("height", toRequestBody(model.getHeight()));
        }
        // For any type other than 5, a comment type that is non-empty and not "article" goes to
        // v2/reply-comment with the target comment; otherwise it goes to v2/comment. For example,
        // type 3 with comment type "reply" and comment id 42 adds comment_type "reply" and
        // comment_id 42.
        if (type != 5) {
            if (!TextUtils.isEmpty(model.getCommentType()) && !"article".equals(model.getCommentType())) {
                map.put("comment_type", toRequestBody(model.getCommentType()));
                map.put("comment_id", toRequestBody(model.getCommentid()));
                return api.replyComment(map);
            } else {
                return api.commentDetail(map);
            }

        } else {
            // For type 5, "reply" replaces the numeric type part with "chat" or "comment"
            // according to isChat. "dynamic" adds topic_id from the aid and puts content again,
            // replacing the earlier entry. An empty or unknown comment type goes to
            // v2/live/comment.
            if ("reply".equals(model.getCommentType())) {
                if (isChat) {
                    map.put("type", toRequestBody("chat"));
                } else {
                    map.put("type", toRequestBody("comment"));
                }
                return api.liveReplyComment(map);
            } else if ("chat".equals(model.getCommentType())) {
                return api.liveChat(map);
            } else if ("dynamic".equals(model.getCommentType())) {
                map.put("topic_id", toRequestBody(model.getAid()));
                map.put("content", toRequestBody(model.getContent()));
                return api.liveDynamic(map);
            } else {
                return api.liveComment(map);
            }
        }
    }

    public CommentApiModel setModel(CommentModel model) {
        this.model = model;
        return this;
    }

    public CommentApiModel setType(int type) {
        this.type = type;
        return this;
    }

    public CommentApiModel setChat(boolean chat) {
        isChat = chat;
        return this;
    }
}
