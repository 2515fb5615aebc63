/*
 * Chat list adapter that turns a view-type code into both a holder class and a layout resource, so
 * its two switches must stay in step. The four text codes share ChatTextHolder but each picks its
 * own layout. Tip and time codes share one holder and one layout. Code 0 and any unlisted code
 * fall back to the unknown holder and layout.
 */
package com.selrenix.message.adapter;

import android.view.View;

import com.selrenix.message.R;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.message.holder.BaseChatHolder;
import com.selrenix.message.holder.ChatTextHolder;
import com.selrenix.message.holder.ChatTipHolder;
import com.selrenix.message.holder.ChatUnknowHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

/**
 * The type codes are 0x11 to 0x14 (17 to 20) for chat text, 1 and 2 for tip and time, and 0 for
 * unknown. They are all distinct, so no two cases collide in either switch.
 */
public class ChatAdapter extends ComRecyclerViewAdapter<ChatRecord, BaseChatHolder> {

    /**聊天内容*/
    public static final int MY_TEXT_TYPE1 = 0x00000011;
    public static final int MY_TEXT_TYPE2 = 0x00000012;
    public static final int OTHER_TEXT_TYPE1 = 0x00000013;
    public static final int OTHER_TEXT_TYPE2 = 0x00000014;
    /**系统内容*/
    public static final int TIP_TYPE = 0x00000001;
    public static final int TIME_TYPE = 0x00000002;
    /**未知信息*/
    public static final int UNKNOW_TYPE = 0x00000000;

    @Override
    public BaseChatHolder createViewHolder(View view, int viewType) {
        switch (viewType) {
            /**聊天内容*/
            case MY_TEXT_TYPE1:
            case MY_TEXT_TYPE2:
            case OTHER_TEXT_TYPE1:
            case OTHER_TEXT_TYPE2:
                return new ChatTextHolder(view);
            /**系统内容*/
            case TIP_TYPE:
            case TIME_TYPE:
                return new ChatTipHolder(view);
            /**未知信息*/
            case UNKNOW_TYPE:
            default:
                return new ChatUnknowHolder(view);
        }
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        // A new text code needs a case here and in createViewHolder; otherwise it lands on the
        // unknown holder and layout through the default branch.
        switch (viewType) {
            /**系统内容*/
            case TIP_TYPE:
            case TIME_TYPE:
                return R.layout.holder_chat_tip_message;
            /**聊天内容*/
            case MY_TEXT_TYPE1:
                return R.layout.holder_chat_my_text_message1;
            case MY_TEXT_TYPE2:
                return R.layout.holder_chat_my_text_message2;
            case OTHER_TEXT_TYPE1:
                return R.layout.holder_chat_other_text_message1;
            case OTHER_TEXT_TYPE2:
                return R.layout.holder_chat_other_text_message2;
            /**未知信息*/
            case UNKNOW_TYPE:
            default:
                return R.layout.holder_chat_unknow_message;
        }
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}
