/*
 * Retrofit interface for the message module's HTTP endpoints: aggregated home data, comment, like
 * and notice lists, chat sessions and history, settings, contacts and read marking. Paths are
 * relative to the base URL Retrofit is built with. Each request model class wraps one of these
 * methods in its call override, and the static server method returns a RequestServer that
 * OkRequest builds for this interface.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.app.base.bean.OtherResult;
import com.selrenix.message.bean.ChatInfo;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.message.bean.LinkmanBean;
import com.selrenix.message.bean.MessageBean;
import com.selrenix.message.bean.MessageConf;
import com.selrenix.message.bean.NetMessageBean;
import com.selrenix.message.bean.SystemNotifyBean;
import com.selrenix.message.ui.activity.ChatActivity;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * getMessageList is overloaded. The (int, int) form returns the typed message list and the
 * (String, int) form returns chat history. Java picks the method by argument types, so passing a
 * String uid reaches the chat-history path.
 */
public interface MessageApi {

    /**
     * 首页消息聚合
     */
    @GET("v1/message")
    Call<NetMessageBean> getHomeMessage();

    /**
     * 按类型标记已读
     */
    @GET("v1/message/mark-read")
    Call<BaseResult> markRead(@Query("type") int type);

    /**
     * 消息列表
     */
    @GET("v1/message/message_list")
    Call<BaseResult<MessageBean>> getMessageList(@Query("type") int tag, @Query("page") int page);

    /**
     * 删除某一条消息
     */
    @FormUrlEncoded
    @POST("v1/message/del")
    Call<BaseResult> deleteMessage(@Field("id") int id);

    /**
     * 通知列表
     */
    @GET("v1/message/notice")
    Call<BaseResult<SystemNotifyBean>> getNoticeList(@Query("page") int page);

    /**
     * 评论列表
     */
    @GET("v1/message/comment")
    Call<BaseResult<MessageBean>> getCommentList(@Query("type") int type, @Query("page") int page);

    /**
     * 点赞列表
     */
    @GET("v1/message/like")
    Call<BaseResult<MessageBean>> getLikeList(@Query("page") int page);

    /**
     * 消息聊天列表
     */
    @GET("v1/message/session")
    Call<BaseResult<ChatRecord>> getMessageSession();

    /**
     * 消息聊天历史
     */
    @GET("v1/message/chat_history/{encode_uid}")
    Call<BaseResult<ChatRecord>> getMessageList(@Path("encode_uid") String uid, @Query("page") int page);

    /**
     * 消息聊天历史
     */
    @GET("v1/message/chat_history/{encode_uid}")
    Call<BaseResult<ChatRecord>> getMessageList2(@Path("encode_uid") String uid, @Query("created_at") long time);

    /**
     * Deletes the whole chat session with one user; the uid goes in the path and there is no body.
     */
    @DELETE("v1/message/session/{uid}")
    Call<BaseResult> deleteMessageList(@Path("uid") String uid);

    /**
     * 个人信息
     */
    @GET("v1/message/get-user")
    Call<ChatInfo> getChatInfo();

    /**
     * Form-encoded POST of a single message field to message-verify, as sent by
     * CheckMessageApiModel.
     */
    @FormUrlEncoded
    @POST("v1/message/message-verify")
    Call<BaseResult> checkMessage(@Field("message") String message);

    /**
     * Stores one chat message. The peer uid goes in the path, and content, type, id and created_at
     * go as form fields.
     */
    @FormUrlEncoded
    @POST("v1/message/save-letter/{uid}")
    Call<BaseResult> saveChat(@Path("uid") String uid, @Field("content") String content, @Field("msg_type") String msgType, @Field("msg_id") String msgId, @Field("created_at") long created_at);

    /**
     * Profile lookup whose result type is nested in ChatActivity, so this interface depends on
     * that screen class.
     */
    @GET("v1/user/profile")
    Call<ChatActivity.UserInfo> getUserInfo(@Query("uid") String uid);

    /**
     * 关注联系人列表
     */
    @GET("v1/message/follow-list")
    Call<BaseResult<LinkmanBean>> getLinkman(@Query("page") int page);

    @GET("v1/message/can-send/{uid}")
    Call<BaseResult<OtherResult>> isCanChat(@Path("uid") String uid);

    /**
     * Each map entry becomes its own form field; MsgConfigModel sends a single entry whose value
     * is 0 or 1.
     */
    @FormUrlEncoded
    @POST("v1/message/save-conf")
    Call<BaseResult> saveMessageConf(@FieldMap Map<String, Integer> message);

    @GET("v1/message/conf")
    Call<MessageConf> getMessageConf();

    /**
     * Marks one user's private messages as read through a GET with the uid in the path.
     */
    @GET("v1/message/private-read/{uid}")
    Call<BaseResult> messageRead(@Path("uid") String uid);



    /**
     * BODY is inferred from the caller's target type, and the result comes from OkRequest.server
     * for this interface.
     */
    static <BODY> RequestServer<MessageApi, BODY> server() {
        return  OkRequest.server(MessageApi.class);
    }
}
