/*
 * Shows a screen of message-setting switches and keeps them in step with the server's message
 * config. Each MessageButton is paired with a RelativeLayout row. initView looks up all the views
 * and ties parent switches to child switches with bindButton. initEvent makes a tap on a row, or
 * on the chat-tip switch itself, toggle that switch, and makes every switch change send its config
 * key and new state through MsgConfigModel. initData loads GetMsgConfigModel, sets every switch
 * and copies the values into MessageSettingConfig, and onDestroy clears the four bindings made in
 * initView.
 */
package com.selrenix.message.ui.activity

import android.view.View
import android.widget.RelativeLayout

import com.app.base.config.MessageSettingConfig
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.base.view.MessageButton
import com.selrenix.message.R
import com.selrenix.message.api.GetMsgConfigModel
import com.selrenix.message.api.MsgConfigModel

class MessageSettingActivity : ToolbarActivity(), InitTitle {

    /**
     * Every field is lateinit and assigned in initView, so none may be read before initView has
     * run.
     */
    private lateinit var btSysNotify: MessageButton
    private lateinit var layoutSysNotify: RelativeLayout
    private lateinit var btAcceptNotify: MessageButton
    private lateinit var layoutAcceptNotify: RelativeLayout
    private lateinit var btAttention: MessageButton
    private lateinit var layoutAttention: RelativeLayout
    private lateinit var btPushContent: MessageButton
    private lateinit var layoutPushContent: RelativeLayout
    private lateinit var btNotifyTip: MessageButton
    private lateinit var layoutNotifyTip: RelativeLayout
    private lateinit var btLike: MessageButton
    private lateinit var layoutLike: RelativeLayout
    private lateinit var btLikeTip: MessageButton
    private lateinit var layoutLikeTip: RelativeLayout
    private lateinit var btAcceptComment: MessageButton
    private lateinit var layoutAcceptComment: RelativeLayout
    private lateinit var btAcceptAttention: MessageButton
    private lateinit var layoutAcceptAttention: RelativeLayout
    private lateinit var btCommentTip: MessageButton
    private lateinit var layoutCommentTip: RelativeLayout
    private lateinit var btChat: MessageButton
    private lateinit var layoutChat: RelativeLayout
    private lateinit var btChatAttention: MessageButton
    private lateinit var layoutChatAttention: RelativeLayout
    /**
     * For this pair, initEvent and onClick use btChatTip itself as the click target, not its row
     * layoutChatTip.
     */
    private lateinit var btChatTip: MessageButton
    private lateinit var layoutChatTip: RelativeLayout

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_message_setting
    }

    override fun initView() {
        btSysNotify = findViewById(R.id.bt_sys_notify)
        layoutSysNotify = findViewById(R.id.layout_sys_notify)
        btAcceptNotify = findViewById(R.id.bt_accept_notify)
        layoutAcceptNotify = findViewById(R.id.layout_accept_notify)
        btAttention = findViewById(R.id.bt_attention)
        layoutAttention = findViewById(R.id.layout_attention)
        btPushContent = findViewById(R.id.bt_push)
        layoutPushContent = findViewById(R.id.layout_push)
        btNotifyTip = findViewById(R.id.bt_notify_tip)
        layoutNotifyTip = findViewById(R.id.layout_notify_tip)
        btLike = findViewById(R.id.bt_like)
        layoutLike = findViewById(R.id.layout_like)
        btLikeTip = findViewById(R.id.bt_like_tip)
        layoutLikeTip = findViewById(R.id.layout_like_tip)
        btAcceptComment = findViewById(R.id.bt_accept_comment)
        layoutAcceptComment = findViewById(R.id.layout_accept_comment)
        btAcceptAttention = findViewById(R.id.bt_accept_attention)
        layoutAcceptAttention = findViewById(R.id.layout_accept_attention)
        btCommentTip = findViewById(R.id.bt_comment_tip)
        layoutCommentTip = findViewById(R.id.layout_comment_tip)
        btChat = findViewById(R.id.bt_chat)
        layoutChat = findViewById(R.id.layout_chat)
        btChatAttention = findViewById(R.id.bt_chat_attention)
        layoutChatAttention = findViewById(R.id.layout_chat_attention)
        // The chat-tip pair uses the bt_chat_notify and layout_chat_notify ids, and onClick
        // matches on R.id.bt_chat_notify to toggle btChatTip.
        btChatTip = findViewById(R.id.bt_chat_notify)
        layoutChatTip = findViewById(R.id.layout_chat_notify)

        // There are four parent-to-children groups: sysNotify to acceptNotify, like and
        // acceptComment; acceptNotify to attention and push; acceptComment to acceptAttention;
        // chat to chatAttention and chatTip. acceptNotify and acceptComment therefore sit under
        // sysNotify while also leading their own groups.
        btSysNotify.bindButton(
            *arrayOf(btAcceptNotify, btLike, btAcceptComment)
        )

        btAcceptNotify.bindButton(
            *arrayOf(btAttention, btPushContent)
        )

        btAcceptComment.bindButton(
            *arrayOf(btAcceptAttention)
        )

        btChat.bindButton(
            *arrayOf(btChatAttention, btChatTip)
        )
    }


    override fun initEvent() {
        // The array is spread into the vararg, and clicks on these views arrive in onClick below,
        // which picks the switch to toggle by view id.
        setOnClick(*arrayOf(
            layoutAcceptNotify,
            layoutAttention,
            layoutChatAttention,
            layoutChat,
            layoutAcceptComment,
            layoutLikeTip,
            layoutCommentTip,
            layoutPushContent,
            layoutLike,
            layoutSysNotify,
            layoutAcceptAttention,
            layoutNotifyTip,
            btChatTip
        ))
        // Each listener calls configApi() when the change happens, names one config key, passes
        // the new checked state and runs execute(); the thirteen listeners use thirteen different
        // keys.
        btAcceptAttention.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("comment_followed_notify").setCheck(isCheck)
                .execute()
        }
        // initData shows this switch as checked when comment_red_dot is 0, the reverse of the keys
        // that use 1.
        btCommentTip.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("comment_red_dot").setCheck(isCheck).execute()
        }
        btAcceptComment.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("comment_notify").setCheck(isCheck).execute()
        }
        btSysNotify.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("sys_notify").setCheck(isCheck).execute()
        }
        btChat.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("private_message")
                .setCheck(isCheck)
                .execute()
        }
        btChatAttention.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("private_followed_message")
                .setCheck(isCheck).execute()
        }
        btChatTip.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("private_message_push")
                .setCheck(isCheck)
                .execute()
        }
        btLike.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("like_me").setCheck(isCheck)
                .execute()
        }
        btLikeTip.setOnCheckChangeListener { isCheck ->
            configApi().setMessage("like_red_dot").setCheck(isCheck)
                .execute()
        }
        btAcceptNotify.setOnCheckChangeListener { isCheck: Boolean ->
            configApi().setMessage("mem_notify").setCheck(isCheck)
                .execute()
        }
        btPushContent.setOnCheckChangeListener { isCheck: Boolean ->
            configApi().setMessage("message_push").setCheck(isCheck).execute()
        }
        btNotifyTip.setOnCheckChangeListener { isCheck: Boolean ->
            configApi().setMessage("notify_red_dot").setCheck(isCheck).execute()
        }
        btAttention.setOnCheckChangeListener { isCheck: Boolean ->
            configApi().setMessage("followed").setCheck(isCheck).execute()
        }
    }

    override fun onClick(v: View) {
        // super.onClick runs first, so the base class still sees the click; any id not listed
        // below passes through the when and does nothing.
        super.onClick(v)
        when (v.id) {
            R.id.layout_accept_notify -> btAcceptNotify.toggle()
            R.id.layout_attention -> btAttention.toggle()
            R.id.layout_chat_attention -> btChatAttention.toggle()
            R.id.layout_chat -> btChat.toggle()
            R.id.layout_like_tip -> btLikeTip.toggle()
            R.id.layout_comment_tip -> btCommentTip.toggle()
            R.id.layout_push -> btPushContent.toggle()
            R.id.layout_like -> btLike.toggle()
            R.id.layout_accept_comment -> btAcceptComment.toggle()
            R.id.layout_accept_attention -> btAcceptAttention.toggle()
            R.id.layout_sys_notify -> btSysNotify.toggle()
            R.id.layout_notify_tip -> btNotifyTip.toggle()
            R.id.bt_chat_notify -> btChatTip.toggle()
        }
    }


    override fun initData() {
        // The load has a success callback, an error toast, byCache() and then execute(), in that
        // order. The callback receives nullable data, and when data is null it changes nothing.
        getProvider(GetMsgConfigModel::class).bindView { state, data ->
            data?.let {
                it.saveAsync()
                // The fields are ints, and most switches are checked when their field is 1. For
                // example, followed = 1 checks btAttention and followed = 0 clears it.
                btAcceptAttention.setCheck(it.comment_followed_notify == 1)
                // The three red-dot switches (comment, notify and like) are checked when their
                // field is 0, so comment_red_dot = 0 shows btCommentTip as checked.
                btCommentTip.setCheck(it.comment_red_dot == 0)
                btChat.setCheck(it.private_message == 1)
                btChatAttention.setCheck(it.private_followed_message == 1)
                btPushContent.setCheck(it.message_push == 1)
                btLike.setCheck(it.like_me == 1)
                btNotifyTip.setCheck(it.notify_red_dot == 0)
                btSysNotify.setCheck(it.sys_notify == 1)
                btAcceptComment.setCheck(it.comment_notify == 1)
                btAcceptNotify.setCheck(it.mem_notify == 1)
                btLikeTip.setCheck(it.like_red_dot == 0)
                btAttention.setCheck(it.followed == 1)
                btChatTip.setCheck(it.private_message_push == 1)
                // These shared flags compare every field with 1, including the red-dot fields. So
                // comment_red_dot = 0 leaves btCommentTip checked but sets isOpenCommentReadTip to
                // false.
                MessageSettingConfig.isAcceptAllNotify = it.sys_notify == 1
                MessageSettingConfig.isAcceptMsgNotify = it.mem_notify == 1
                MessageSettingConfig.isAcceptContentNotify = it.message_push == 1
                MessageSettingConfig.isAcceptChat = it.private_message == 1
                MessageSettingConfig.isOpenNotifyReadTip = it.notify_red_dot == 1
                MessageSettingConfig.isOpenLikeReadTip = it.like_red_dot == 1
                MessageSettingConfig.isOpenCommentReadTip = it.comment_red_dot == 1
                MessageSettingConfig.isOpenChatNotify = it.private_message_push == 1
                // initBindButtons runs only after all thirteen switches hold their loaded states,
                // and only on the sysNotify and chat parents; acceptNotify and acceptComment,
                // which are also parents, are not called here.
                btSysNotify.initBindButtons()
                btChat.initBindButtons()
            }
        }
            .bindErrorView { _, _, message ->
                showToast(message)
            }
            .byCache()
            .execute()
        // Attaches a toast for error messages to the provider returned by configApi(). No
        // execute() follows this call.
        configApi().bindErrorView { _, _, message ->
            showToast(message)
        }
    }

    /**
     * Both the switch listeners and initData get the config-update provider from this one place.
     */
    private fun configApi(): MsgConfigModel {
        return getProvider(MsgConfigModel::class)
    }

    /**
     * clearBindButton is called on exactly the four switches that received children in initView,
     * after super.onDestroy().
     */
    override fun onDestroy() {
        super.onDestroy()
        btSysNotify.clearBindButton()
        btAcceptNotify.clearBindButton()
        btAcceptComment.clearBindButton()
        btChat.clearBindButton()
    }

    /**
     * Returns the screen title required by InitTitle.
     */
    override fun initTitle() = "消息设置"
}
