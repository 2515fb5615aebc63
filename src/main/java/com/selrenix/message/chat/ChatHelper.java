/*
 * Builds the chat screen's record list by placing time-divider records and choosing each message's
 * display type, and sends the user's text messages through the Hyphenate EMClient.
 * disposeNewMessage, disposeChatHistory and createMessage all use the same gap rules:
 * isNeedAddTime2 compares two records against a 5-minute gap, and isNeedAddTime1 also adds a
 * 30-minute rule measured from the static insertMessageTime. insertMessageTime is shared state: a
 * refresh of the history resets it, and each time createMessage adds a divider it moves forward.
 * createMessage shows the record in the adapter first, and sendMessage then sends it, tags it with
 * sender and recipient attributes, stores it and reports it to the server.
 */
package com.selrenix.message.chat;

import com.app.base.bean.AuthorInfo;
import com.app.base.bean.ProfileBean;
import com.app.base.event.ChatEvent;
import com.app.base.utils.LoginUtils;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.tool.Tools;
import com.selrenix.message.adapter.ChatAdapter;
import com.selrenix.message.api.SaveChatInfoApiModel;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.message.impl.EMSendTxtCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class ChatHelper {
    
    /**
     * Not read or written anywhere in this class.
     */
    public static boolean currentIsChat;
    
    /**
     * Current conversation partner, whose id is used as the recipient; createMessage and
     * sendMessage call getId() on it without a null check, so it must be set before either runs.
     */
    public static AuthorInfo currentChat;
    
    /**
     * Local time, in milliseconds, of the last time divider counted for the 30-minute rule;
     * disposeNewMessage leaves it untouched.
     */
    private static long insertMessageTime;
    
    //消息扩展属性的键以及显示时间的间隔
    public interface CONSTANS {
        
        /**
         * 5 * 60 * 1000 = 300000 ms; a gap must be strictly greater than this to add a divider.
         */
        long MAX_LATELY_TIME_LAG = 5 * 60 * 1000;
    
        /**
         * 1800000 ms, the 30-minute limit measured from insertMessageTime.
         */
        long MAX_LATELY_TIME_LAG2 = 30 * 60 * 1000;
        
        String CHAT_DATATIME_ATTRIBUTE = "datatime";
        
        String CHAT_USERNAME_ATTRIBUTE = "username";
    
        String CHAT_USER_ID = "user_id";
    
        String CHAT_HEAD_PATH_ATTRIBUTE = "avatar_path";
        
        String CHAT_ATTESTATION_ATTRIBUTE = "identification";
    
        String CHAT_TO_USER_ID = "to_user_id";
    
        String CHAT_TO_USERNAME = "to_username";
    
        String CHAT_TO_AVATAR_PATH = "to_avatar_path";
    
        String CHAT_TO_IDENTIFICATION = "to_identification";
        
        int CHAT_MESSAGE_INIT_TYPE= 0;
        
        int CHAT_MESSAGE_RECEIVE_TYPE = 1;
    
        int CHAT_MESSAGE_LOAD_MORE_TYPE = 2;
    
    }
    
    /**
     * Appends incoming records after the adapter's current last record, then passes 0 to consumer.
     * Example: the last record is the other user's at 10:00 and new records arrive at 10:03 and
     * 10:10; 10:03 gets no divider and the TYPE2 variant, while 10:10 is 7 minutes after 10:03, so
     * it gets a divider and the TYPE1 variant.
     */
    public static void disposeNewMessage(Consumer<Integer> consumer, List<ChatRecord> deque, ChatAdapter chatAdapter) {
        RxAndroid.createOnThread(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                List<ChatRecord> list = new ArrayList<>();
                ChatRecord lastChatRecord = chatAdapter.getLastData();
                boolean lastIsMine = lastChatRecord != null && lastChatRecord.isMySelf();
                for (int i = 0; i < deque.size(); i++) {
                    boolean isNeedTime ;
                    ChatRecord item = deque.get(i);
                    if (i == 0) {
                        // The first new record always gets a divider if there is no last record or
                        // if the last one is the user's own.
                        if (lastIsMine || lastChatRecord == null || isNeedAddTime2(item, lastChatRecord)) {
                            isNeedTime = true;
                            addTime(item, list);
                        } else {
                            isNeedTime = false;
                        }
                    } else {
                        if (isNeedAddTime2(item, deque.get(i - 1))) {
                            isNeedTime = true;
                            addTime(item, list);
                        } else {
                            isNeedTime = false;
                        }
                    }
                    item.setType(getEMMessageType(isNeedTime, item.isMySelf()));
                    list.add(item);
                }
                chatAdapter.addDatas(list);
                emitter.onNext(0);
                emitter.onComplete();
            }
        }).subscribe(consumer);
    }
    
    /**
     * Walks deque from its last index down to 0, so the output list is in reverse deque order and
     * deque.get(i + 1) is the record placed just before item. On refresh the list replaces the
     * adapter's data; otherwise it is inserted at position 0, in front of what is shown. A record
     * with no divider still gets the TYPE1 variant when its sender differs from the record placed
     * before it.
     */
    public static void disposeChatHistory(ChatAdapter chatAdapter, boolean isRefresh, List<ChatRecord> deque, Consumer<Integer> consumer) {
        RxAndroid.createOnThread(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                List<ChatRecord> list = new ArrayList<>();
                for (int i = deque.size() - 1; i >= 0; i--) {
                    boolean isNeedTime ;
                    ChatRecord item = deque.get(i);
                    if (i == deque.size() - 1) {
                        isNeedTime = true;
                        addTime(item, list);
                        if (isRefresh) {
                            // Starts the 30-minute window at the first record placed, so
                            // isNeedAddTime1 measures from there.
                            insertMessageTime = item.getLocalTime();
                        }
                    } else {
                        ChatRecord nextRecord = deque.get(i + 1);
                        if (isRefresh) {
                            //与下一条相差超过5分钟，或距上次插入时间超过30分钟时添加时间
                            if (isNeedAddTime1(item, nextRecord)) {
                                //防止二次添加，如果是最后一个，则肯定是顶层语句中添加了
                                isNeedTime = true;
                                // Example with records 4 minutes apart from 10:00: no 5-minute gap
                                // ever occurs, but the record at 10:32 is 32 minutes after the
                                // divider at 10:00, so it gets a divider and the window restarts
                                // at 10:32.
                                addTime(item, list);
                                insertMessageTime = item.getLocalTime();
                            } else {
                                //下层是其他人发来的消息，本层需要显示头像
                                isNeedTime = !isSameUser(item, nextRecord);
                            }
                        } else {
                            //计算和下一条的时间
                            if (isNeedAddTime2(item, nextRecord)) {
                                isNeedTime = true;
                                addTime(item, list);
                            } else {
                                //下层是其他人发来的消息，本层需要显示头像
                                isNeedTime = !isSameUser(item, nextRecord);
                            }
                        }
                    }
                    item.setType(getEMMessageType(isNeedTime, item.isMySelf()));
                    list.add(item);
                }
                if (isRefresh) {
                    chatAdapter.setDatas(list);
                } else {
                    chatAdapter.insertDatas(0, list);
                }
                emitter.onNext(0);
                emitter.onComplete();
            }
        }).subscribe(consumer);
    }
    
    /**
     * Builds a tip record that names userName in a send-failure notice; created_at is in seconds.
     */
    public static ChatRecord blackTip(String userName) {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setType(ChatAdapter.TIP_TYPE);
        chatRecord.setContent(Tools.Strings.join(new String[]{"消息发送失败 ", userName, " 已将你加入黑名单"}));
        chatRecord.setCreated_at(System.currentTimeMillis() / 1000);
        return chatRecord;
    }
    
    public static ChatRecord tipMessage(String str) {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setType(ChatAdapter.TIP_TYPE);
        chatRecord.setContent(str);
        chatRecord.setCreated_at(System.currentTimeMillis() / 1000);
        return chatRecord;
    }
    
    /**
     * Maps the two flags to one of four adapter types: TYPE1 when isShowTime is true, TYPE2
     * otherwise, in the MY_ or OTHER_ form chosen by isMine.
     */
    synchronized public static int getEMMessageType(boolean isShowTime, boolean isMine) {
        return isShowTime ? (isMine ? ChatAdapter.MY_TEXT_TYPE1 : ChatAdapter.OTHER_TEXT_TYPE1) :
                (isMine ? ChatAdapter.MY_TEXT_TYPE2 : ChatAdapter.OTHER_TEXT_TYPE2);
    }
    
    /**
     * True under the 5-minute rule, or else when ui is more than 30 minutes after
     * insertMessageTime.
     */
    private static boolean isNeedAddTime1(ChatRecord ui, ChatRecord upper) {
        boolean isNeedTime = isNeedAddTime2(ui, upper);
        return !isNeedTime ? (ui.getLocalTime() - insertMessageTime > CONSTANS.MAX_LATELY_TIME_LAG2) : isNeedTime;
    }
    
    private static boolean isNeedAddTime2(ChatRecord nowRecord, ChatRecord preRecord) {
        // A null preRecord always needs a divider; a gap of exactly 300000 ms does not.
        return preRecord == null || nowRecord.getLocalTime() - preRecord.getLocalTime() > CONSTANS.MAX_LATELY_TIME_LAG;
    }
    
    private static boolean isSameUser(ChatRecord item, ChatRecord nextItem) {
        // A missing neighbour counts as the same sender, so no header is forced.
        if (nextItem == null) {
            return true;
        }
        return Tools.Strings.equals(item.getFrom(), nextItem.getFrom());
    }
    
    /**
     * Adds the divider to list ahead of record, because callers append record right after this
     * call.
     */
    private static void addTime(ChatRecord record, List<ChatRecord> list) {
        addTime(Tools.Time.isToday(record.getLocalTime()), Tools.Time.isYesterday(record.getLocalTime()), record.getLocalTime(), list);
    }
    
    private static void addTime(boolean isToday, boolean isYesterday, long now, List<ChatRecord> list) {
        ChatRecord chatRecord = getChatMessage(isToday, isYesterday, now);
        chatRecord.setCreated_at(now / 1000);
        list.add(chatRecord);
    }
    
    /**
     * Variant that adds the divider directly to the adapter; createMessage uses it before it adds
     * its own record.
     */
    private static void addTime(boolean isToday, boolean isYesterday, long now, ChatAdapter chatAdapter) {
        ChatRecord chatRecord = getChatMessage(isToday, isYesterday, now);
        chatRecord.setCreated_at(now / 1000);
        chatAdapter.addData(chatRecord);
    }
    
    /**
     * Chooses the label format: "HH:mm" for today, the yesterday pattern for yesterday, and
     * otherwise a full date such as "2023-05-01 09:30" for a record from an earlier day.
     */
    synchronized private static ChatRecord getChatMessage(boolean isToday, boolean isYesterday, long now) {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setCreated_at(now / 1000);
        if (isToday) {
            chatRecord.setContent(Tools.Time.formatTime(now, "HH:mm"));
        } else if (isYesterday) {
            chatRecord.setContent(Tools.Time.formatTime(now, "昨天 HH:mm"));
        } else {
            chatRecord.setContent(Tools.Time.formatTime(now, "yyyy-MM-dd HH:mm"));
        }
        chatRecord.setType(ChatAdapter.TIME_TYPE);
        return chatRecord;
    }
    
    public static boolean isMyMessage(EMMessage message) {
        // Compares the sender with the logged-in user id, ignoring case.
        return message.getFrom().equalsIgnoreCase(LoginUtils.getInstance().getUserId());
    }

    /**
     * If ChatManager allows chatting, sends the message only while the client is connected, yet
     * always runs disposeSendMessage, the unread update and the server save. If chatting is not
     * allowed, it adds a tip record instead. In both cases onNext refreshes the adapter and posts
     * a ChatEvent.
     */
    public static synchronized void sendMessage(ChatRecord chatRecord, ChatAdapter adapter) {
        RxAndroid.createOnThread(emitter -> {
            if (ChatManager.getInstance().isCanChat()) {
                String userId = currentChat.getId();
                EMMessage message = EMMessage.createTxtSendMessage(chatRecord.getContent(), userId);
                if (EMClient.getInstance()
                        .isConnected()) {
                    EMClient.getInstance()
                            .chatManager()
                            .sendMessage(message);
                }
                disposeSendMessage(message, chatRecord);

                // The message time is in milliseconds and is turned into seconds for the unread
                // entry and the API call.
                long time = message.getMsgTime() / 1000;
                ChatManager.getInstance()
                        .addUnRead(userId, chatRecord.getContent(), time);

                new SaveChatInfoApiModel().setContent(chatRecord.getContent())
                        .setUid(userId)
                        .setMessageId(message.getMsgId())
                        .setTime(time)
                        .execute();
            } else {
                adapter.addData(ChatHelper.tipMessage("消息发送失败,对方已关闭私信"));
            }
            emitter.onNext(0);
            emitter.onComplete();
        }).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                adapter.notifyDataSetChanged();
                EventBus.getDefault()
                        .post(new ChatEvent(75826));
            }
        });
    }
    
    /**
     * Builds the user's text record and appends it, with a divider when one is needed; currentChat
     * must be non-null. Example: the last record is the partner's text at 10:00, now is 10:03 and
     * insertMessageTime is 9:50. There is no 5-minute gap and only 13 minutes since the last
     * divider, so no divider is added; the last sender is the partner, so the record gets
     * MY_TEXT_TYPE1.
     */
    public static ChatRecord createMessage(String content, ChatAdapter adapter) {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setType(ChatAdapter.MY_TEXT_TYPE2);
        chatRecord.setContent(content);
        chatRecord.setCreated_at(System.currentTimeMillis() / 1000);
        chatRecord.setFrom(LoginUtils.getInstance().getUserId());
        chatRecord.setTo(currentChat.getId());
        chatRecord.setMsgType("text");
    
        boolean lastRecordIsNeedAvater = false;
        boolean lastRecordIsNeedDateTime = false;
        ChatRecord lastRecord = adapter.getLastData();
        long now = System.currentTimeMillis();
        if (lastRecord != null) {
            // After a divider record, both flags depend only on whether the divider itself is more
            // than 5 minutes old.
            if (lastRecord.getType() == ChatAdapter.TIME_TYPE) {
                lastRecordIsNeedAvater = now - lastRecord.getLocalTime() > CONSTANS.MAX_LATELY_TIME_LAG;
                lastRecordIsNeedDateTime = lastRecordIsNeedAvater;
            } else if (lastRecord.getType() == ChatAdapter.TIP_TYPE || lastRecord.getType() == ChatAdapter.UNKNOW_TYPE) {
                lastRecordIsNeedAvater = true;
                lastRecordIsNeedDateTime = lastRecordIsNeedAvater;
            } else {
                lastRecordIsNeedDateTime = now - lastRecord.getLocalTime() > CONSTANS.MAX_LATELY_TIME_LAG;
                if (!lastRecordIsNeedDateTime) {
                    // A record from the partner means a sender change, so the TYPE1 variant is
                    // needed; for text types getFrom() must be non-null.
                    lastRecordIsNeedAvater = lastRecord.getFrom().equalsIgnoreCase(currentChat.getId());
                } else {
                    lastRecordIsNeedAvater = true;
                }
            }
        } else {
            //没有上一条消息
            lastRecordIsNeedAvater = true;
            lastRecordIsNeedDateTime = true;
        }
        //距上一条消息未超过5分钟
        if (!lastRecordIsNeedDateTime) {
            //超过30分钟没有插入时间
            lastRecordIsNeedDateTime = now - insertMessageTime > CONSTANS.MAX_LATELY_TIME_LAG2;
            //计算是否需要显示日期以及本条是否需要显示头像
            if (!lastRecordIsNeedAvater) {
                lastRecordIsNeedAvater = lastRecordIsNeedDateTime;
            }
        }
        if (lastRecordIsNeedDateTime) {
            chatRecord.setType(ChatAdapter.MY_TEXT_TYPE1);
            insertMessageTime = now;
            // Always formatted as today, because the divider is stamped with the current time.
            addTime(true, false, now, adapter);
        } else if (lastRecordIsNeedAvater) {
            chatRecord.setType(ChatAdapter.MY_TEXT_TYPE1);
        }
        adapter.addDataAndNotify(chatRecord);
        return chatRecord;
    }

    /**
     * Adds the attributes, attaches the status callback, copies the message's time (in seconds)
     * and id into chatRecord, saves the message locally and posts a ChatEvent, in that order.
     */
    private static void disposeSendMessage(EMMessage message, ChatRecord chatRecord) {
        addAttributeToMessage(message);
        message.setMessageStatusCallback(new EMSendTxtCallBack());
        chatRecord.setCreated_at(message.getMsgTime() / 1000);
        chatRecord.setMsgId(message.getMsgId());
        EMClient.getInstance().chatManager().saveMessage(message);
        EventBus.getDefault().post(new ChatEvent(787));
    }
    
    private synchronized static void addAttributeToMessage(EMMessage message) {
        // The timestamp attribute is in seconds, not milliseconds.
        message.setAttribute(ChatHelper.CONSTANS.CHAT_DATATIME_ATTRIBUTE, System.currentTimeMillis() / 1000L);
        message.setAttribute(ChatHelper.CONSTANS.CHAT_USERNAME_ATTRIBUTE, LoginUtils.getInstance().getMyUserInfo().getUsername());
        ProfileBean profileBean = LoginUtils.getInstance().getMyUserInfo().getProfile();
        message.setAttribute(ChatHelper.CONSTANS.CHAT_HEAD_PATH_ATTRIBUTE, profileBean.getAvatar_path());
        message.setAttribute(ChatHelper.CONSTANS.CHAT_ATTESTATION_ATTRIBUTE, profileBean.getIdentification());
        message.setAttribute(ChatHelper.CONSTANS.CHAT_USER_ID, LoginUtils.getInstance().getUserId());
        // The recipient attributes are written only while a conversation partner is set.
        if (ChatHelper.currentChat != null) {
            message.setAttribute(ChatHelper.CONSTANS.CHAT_TO_USER_ID, ChatHelper.currentChat.getId());
            message.setAttribute(ChatHelper.CONSTANS.CHAT_TO_USERNAME, ChatHelper.currentChat.getUsername());
            message.setAttribute(ChatHelper.CONSTANS.CHAT_TO_AVATAR_PATH, ChatHelper.currentChat.getAvatar_path());
            message.setAttribute(ChatHelper.CONSTANS.CHAT_TO_IDENTIFICATION, ChatHelper.currentChat.getIdentification());
        }
    }
    
    public static String getChatUserName(EMMessage message) {
        // Falls back to the sender id when the username attribute is absent.
        return message.getStringAttribute(CONSTANS.CHAT_USERNAME_ATTRIBUTE, message.getFrom());
    }
    
    public static String getChatUserHeader(EMMessage message) {
        // Returns an empty string when no avatar attribute was set.
        return message.getStringAttribute(CONSTANS.CHAT_HEAD_PATH_ATTRIBUTE, "");
    }
    
    public static int getChatIdentification(EMMessage message) {
        // Returns 0 when the identification attribute is absent.
        return message.getIntAttribute(CONSTANS.CHAT_ATTESTATION_ATTRIBUTE, 0);
    }
    
    public static String getToChatUserName(EMMessage message) {
        // Falls back to the sender id, not the recipient id, when the attribute is absent.
        return message.getStringAttribute(CONSTANS.CHAT_TO_USERNAME, message.getFrom());
    }
    
    public static String getToChatUserHeader(EMMessage message) {
        return message.getStringAttribute(CONSTANS.CHAT_TO_AVATAR_PATH, "");
    }
    
    /**
     * Returns 0 when the recipient identification attribute is absent.
     */
    public static int getToChatIdentification(EMMessage message) {
        return message.getIntAttribute(CONSTANS.CHAT_TO_IDENTIFICATION, 0);
    }
}
