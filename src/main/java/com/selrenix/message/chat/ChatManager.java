package com.selrenix.message.chat;

import com.app.base.config.MessageSettingConfig;
import com.app.base.event.LoginEvent;
import com.app.base.utils.LoginUtils;
import com.selrenix.message.api.MessageApi;
import com.selrenix.message.bean.ChatInfo;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.network.request.OkRequest;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import android.app.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton that tracks unread conversation records by peer id, the "can chat" flag
 * and the IM login. It registers itself with EventBus and the SDK on construction and is never
 * unregistered.
 */
public class ChatManager implements EMConnectionListener {
    
    private boolean isCanChat = true;
    private String tipMessage = "";
    /**
     * Keys are the peer user id, from the record's "to" field when the record is mine and its
     * "from" field otherwise. A HashMap without locking, so it is meant to be touched from one
     * thread.
     */
    private Map<String, ChatRecord> chatMap;
    private volatile static ChatManager mInstance;
    
    public ChatManager() {
        chatMap = new HashMap<>();
        EventBus.getDefault()
                .register(this);
        EMClient.getInstance()
                .addConnectionListener(this);
    }

    /**
     * Starts the chat SDK with the application, then the manager that follows its connection.
     */
    public static void initChatSdk(Application application) {
        EMOptions options = new EMOptions();
        options.setAutoLogin(true);
        EMClient.getInstance().init(application, options);
        getInstance();
    }

    public static ChatManager getInstance() {
        if (mInstance == null) {
            synchronized (ChatManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns false when there is no record for the peer, so nothing is counted. The time is
     * divided by 1000 here.
     */
    public boolean addUnRead(String userid, String content, long time) {
        ChatRecord record = chatMap.get(userid);
        if (record != null) {
            record.setContent(content);
            record.setCreated_at(time / 1000);
            record.setNo_read(record.getNo_read() + 1);
            return true;
        }
        return false;
    }

    public void clearUnRead(String userid){
        ChatRecord record = chatMap.get(userid);
        if (record != null) {
            record.setNo_read(0);
        }
    }

    /**
     * Clears every entry but leaves MessageSettingConfig.sChatUnReadNumber unchanged.
     */
    public void clearUnRead(){
        chatMap.clear();
    }

    /**
     * Adds to the global unread counter without subtracting previous values, so loading the same
     * list twice counts its unread messages twice.
     */
    public void addUnRead(List<ChatRecord> list) {
        for (ChatRecord chat : list) {
            MessageSettingConfig.sChatUnReadNumber += chat.getNo_read();
            chatMap.put(chat.isMySelf() ? chat.getTo() : chat.getFrom(), chat);
        }
    }

    public interface OnLoginIfNeedCallback {
        void onCompletion(String error);
    }

    public void loginIfNeed() {
        loginIfNeed(null);
    }

    /**
     * The callback gets null on success and when nothing is needed: not logged into the app, or
     * already logged into the IM SDK. Otherwise it gets an error text. Credentials are fetched
     * from the server before the SDK login.
     */
    public void loginIfNeed(OnLoginIfNeedCallback callback) {
        if (LoginUtils.isNotLogin()) {
            if (callback != null) {
                callback.onCompletion(null);
            }
            return;
        }
        if (EMClient.getInstance()
                .isLoggedIn()) {
            if (callback != null) {
                callback.onCompletion(null);
            }
            return;
        }
        OkRequest.instance(MessageApi.class)
                .getChatInfo()
                .enqueue(new Callback<ChatInfo>() {
                    @Override
                    public void onResponse(Call<ChatInfo> call, Response<ChatInfo> response) {
                        final String username;
                        String password;
                        if (response.body() != null) {
                            username = response.body().getUser_id();
                            password = response.body().getPassword();
                        } else {
                            username = null;
                            password = null;
                        }
                        // A missing body or field is treated the same as a failed request.
                        if (username == null || password == null) {
                            if (callback != null) {
                                callback.onCompletion("通信账号错误");
                            }
                        } else {
                            EMClient.getInstance()
                                    .login(username, password, new EMCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            if (callback != null) {
                                                callback.onCompletion(null);
                                            }
                                        }

                                        @Override
                                        public void onError(int code, String error) {
                                            if (callback != null) {
                                                callback.onCompletion(error);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatInfo> call, Throwable t) {
                        if (callback != null) {
                            callback.onCompletion("通信账号错误");
                        }
                    }
                });
    }

    public void logout() {
        EMClient.getInstance().logout(true);
    }
    
    /**
     * Keeps the IM session in step with app login and logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event.isLogin()) {
            loginIfNeed();
        } else {
            logout();
        }
    }
    
    @Override
    public void onConnected() {
    }
    
    @Override
    public void onDisconnected(int errorCode) {
    }
    
    public boolean isCanChat() {
        return isCanChat;
    }
    
    public void setCanChat(boolean canChat) {
        this.isCanChat = canChat;
    }
    
    public String getTipMessage() {
        return tipMessage;
    }
    
    public ChatManager setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
        return this;
    }
}
