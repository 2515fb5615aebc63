/*
 * Runs a one-to-one text chat with the user in targetUserID, using route extras for the header and
 * the server's user info to replace them. History arrives through MessageHistoryModel: initData
 * binds the result handler, onStart runs the cached load, and pull-to-refresh runs loadMore. Live
 * messages arrive through the EMMessageListener callbacks and are filtered to this conversation.
 * Sends need a CheckMessageApiModel pass first, and CanChatApiModel is polled every 10 s while
 * resumed. The shared ChatHelper/ChatManager state (currentChat, currentIsChat, isCanChat,
 * tipMessage) is set and cleared across the lifecycle methods.
 */
package com.selrenix.message.ui.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.bean.AuthorInfo
import com.app.base.dialog.CommonDialog
import com.app.base.event.ChatEvent
import com.app.base.event.NewChatEvent
import com.app.base.intface.IEventBusInit
import com.app.base.keyboard.SmartKeyboardManager
import com.app.base.router.GoRouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.DismissUtils
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.view.SkinImageView
import com.app.tool.Tools
import com.selrenix.common.api.BlackUserModel
import com.selrenix.common.report.ReportDialog
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.message.R
import com.selrenix.message.adapter.ChatAdapter
import com.selrenix.message.api.CanChatApiModel
import com.selrenix.message.api.CheckMessageApiModel
import com.selrenix.message.api.MessageApi
import com.selrenix.message.api.MessageHistoryModel
import com.selrenix.message.api.ReadMsgApiModel
import com.selrenix.message.bean.ChatRecord
import com.selrenix.message.chat.ChatHelper
import com.selrenix.message.chat.ChatManager
import com.evil.recycler.helper.RecyclerHelper
import com.evil.rlayout.RoundImageView
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Runnable is the 10 s polling task (run reposts itself; onPause removes it), and
 * EMMessageListener delivers incoming messages to onMessageReceived.
 */
class ChatActivity : ToolbarActivity(), IEventBusInit, Runnable, EMMessageListener {

    /**
     * The peer's id, filled from route extras by the injector: it is the user whose history is
     * loaded, who is blocked or reported, and whose incoming messages are kept.
     */
    @Autowired
    @JvmField
    var targetUserID: String? = null
    @Autowired
    @JvmField
    var username: String? = null
    @Autowired
    @JvmField
    var headpic: String? = null

    /**
     * Only used to build the provisional AuthorInfo in initUserInfo before the server's author
     * replaces it.
     */
    @Autowired
    @JvmField
    var identification = 0

    private val mChatAdapter = ChatAdapter()
    private val civHeader: RoundImageView by lazy { findViewById(R.id.civ_header) }
    private val tvUsername: TextView by lazy { findViewById(R.id.tv_username) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    private val smartRefreshLayout: BaseSmartRefreshLayout by lazy { findViewById(R.id.smart_refresh_layout) }
    private val etInput: EditText by lazy { findViewById(R.id.et_input) }
    private val ivEmoji: SkinImageView by lazy { findViewById(R.id.iv_emoji) }
    private val emojiLayout: EmojiBoardLayout by lazy { findViewById(R.id.emoji_layout) }

    /**
     * True when the server reported is_black == 1, then flipped after each successful block
     * request; it picks the dialog label and the requested state.
     */
    private var isBlack: Boolean = false

    /**
     * Response shape of getUserInfo; only is_black and author are read here.
     */
    class UserInfo {
        var is_focus: Int = 0
        var is_black: Int = 0
        var is_self: Int = 0
        var author: AuthorInfo? = null

    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_chat
    }

    override fun initView() {
        SmartKeyboardManager.builder(this)
                .setEditText(etInput)
                .setEmotionKeyboard(emojiLayout)
                .setEmotionTrigger(ivEmoji)
                .create()
                .register()
                .show()
        emojiLayout.bindEditText(etInput)
        ChatManager.getInstance().loginIfNeed()
    }

    override fun initEvent() {
        // Added here and removed in onDestroy, so messages stop reaching this activity once it is
        // destroyed.
        EMClient.getInstance().chatManager().addMessageListener(this)
        // Handles only IME_ACTION_SEND; empty text is ignored, and the field is cleared and the
        // keyboard hidden before any network call.
        etInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val content = v.text.toString()
                if (!content.isNullOrEmpty()) {
                    v.text = ""
                    Tools.Keyboard.hideSoftInput(v)
                    // When chatting is not allowed, nothing is sent; instead the server's
                    // tipMessage is appended as a local tip row.
                    if (ChatManager.getInstance().isCanChat) {
                        val regMessage = ChatHelper.createMessage(content, mChatAdapter)
                        // The message is built first and only passed to ChatHelper.sendMessage
                        // when the check returns status 200; an error callback or any other status
                        // marks it failed instead.
                        getProvider(CheckMessageApiModel::class)
                                .bindErrorView { _, _, s ->
                                    showToast(s)
                                    regMessage.setSendFailure(true)
                                    // The refresh is delayed 500 ms so the failed state is drawn
                                    // after the adapter's current update.
                                    Tools.Handlers.postDelayed({ mChatAdapter.notifyDataSetChanged() }, 500)
                                }
                                .bindView { _, result ->
                                    if (result.status == 200) {
                                        ChatHelper.sendMessage(regMessage, mChatAdapter)
                                    } else {
                                        result.showError()
                                        regMessage.setSendFailure(true)
                                        Tools.Handlers.postDelayed({ mChatAdapter.notifyDataSetChanged() }, 500)
                                    }
                                }
                                .setMessage(content)
                                .execute()
                    } else {
                        mChatAdapter.addDataAndNotify(ChatHelper.tipMessage(ChatManager.getInstance().tipMessage))
                        scrollToBottom()
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the default IME handling still
            // runs.
            false
        }
        setOnClick(civHeader, tvUsername)
    }

    override fun actionMore() {
        CommonDialog.builder(this)
                .setContentView(R.layout.dialog_chat_more)
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .findViewById { dialog: Dialog ->
                    val tvAddBlack = dialog.findViewById<TextView>(R.id.tv_add_black)
                    // The label reflects the current isBlack, so it shows the action that undoes
                    // the present state.
                    tvAddBlack.text = if (isBlack) "解除屏蔽" else "加入黑名单"
                    tvAddBlack.setOnClickListener {
                        // Requests the opposite of isBlack; isBlack is only flipped once the
                        // response reports success, so a failure leaves the local state unchanged.
                        getProvider(BlackUserModel::class)
                                .bindErrorView { _, _, s -> showToast(s) }
                                .bindView { _, _result ->
                                    showToast(_result.errorMessage)
                                    if (_result.isSuccess) {
                                        isBlack = !isBlack
                                    }
                                }
                                .setUserId(targetUserID)
                                .setBlack(!isBlack)
                                .execute()
                        // The dialog closes right away, without waiting for the block request to
                        // finish.
                        DismissUtils.dismiss(dialog)
                    }
                    dialog.findViewById<View>(R.id.tv_report).setOnClickListener {
                        ReportDialog(context, targetUserID).show()
                        DismissUtils.dismiss(dialog)
                    }
                    dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
                }
                .show()
    }

    override fun initData() {
        tvUsername.text = username
        GlideUtils.loadUserHeader(context, headpic, civHeader)

        smartRefreshLayout.setEnableLoadMore(false)
        // Pages with the created_at of the first adapter record, or 0 when the adapter is empty.
        smartRefreshLayout.setOnRefreshListener {
            messageApi()
                    .setTime(mChatAdapter.firstData?.created_at ?: 0)
                    .loadMore()
        }

        RecyclerHelper.with(recyclerView).linearManager().addCommonDecoration()
                .space(0, dp2px(10f), 0, dp2px(10f))
                .animation().adapter(mChatAdapter).init()
        recyclerView.adapter = mChatAdapter

        initUserInfo()
        // Only binds the handler here; onResume and run execute it. A missing result counts as
        // status 0, so chatting is allowed, e.g. status 0 gives isCanChat true and status 1 gives
        // false.
        getProvider(CanChatApiModel::class)
                .setUid(targetUserID)
                .bindView { _, result ->
                    ChatManager.getInstance().isCanChat = (result?.result?.status ?: 0) == 0
                    ChatManager.getInstance().tipMessage = result?.result?.message
                }

        // Handles both the cached load from onStart and refresh pages, ending the refresh spinner
        // each time; byCache is passed inverted into disposeChatHistory, which calls back to
        // scroll down.
        messageApi().setUid(targetUserID)
                .bindView { byCache, result ->
                    smartRefreshLayout.finishRefresh()
                    result.items?.let {
                        ChatHelper.disposeChatHistory(mChatAdapter, !byCache,
                                it) {
                            scrollToBottom()
                        }
                    }
                }
                .bindErrorView { _, _, s -> showToast(s) }
    }

    override fun onResume() {
        super.onResume()
        mChatAdapter.notifyDataSetChanged()
        // Rechecks permission on every resume and starts the 10 s poll that run keeps going.
        getProvider(CanChatApiModel::class)
                .execute()
        Tools.Handlers.postDelayed(this, 10000)
        ChatHelper.currentIsChat = true
    }

    override fun onStart() {
        super.onStart()
        // Loads history through the cache path each time the activity becomes visible, and marks
        // the peer's messages read.
        messageApi()
                .setUid(targetUserID)
                .byCache()
                .execute()
        getProvider(ReadMsgApiModel::class)
                .setUid(targetUserID)
                .execute()
    }

    /**
     * Polls the chat permission and reposts itself 10 s later until onPause removes it.
     */
    override fun run() {
        getProvider(CanChatApiModel::class)
                .execute()
        Tools.Handlers.postDelayed(this, 10000)
    }

    override fun onPause() {
        super.onPause()
        // Clears local unread state and marks read again on pause, so messages that arrived while
        // open are counted as read.
        ChatManager.getInstance().clearUnRead(targetUserID)
        getProvider(ReadMsgApiModel::class)
                .setUid(targetUserID)
                .execute()
        ChatHelper.currentIsChat = false
        Tools.Handlers.removeCallbacks(this)
    }

    override fun onDestroy() {
        // Clears the shared peer so ChatHelper no longer refers to this conversation.
        ChatHelper.currentChat = null
        EMClient.getInstance().chatManager().removeMessageListener(this)
        super.onDestroy()
    }

    private fun messageApi(): MessageHistoryModel {
        return getProvider(MessageHistoryModel::class)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.civ_header, R.id.tv_username -> GoRouter.lookUser(targetUserID)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(event: ChatEvent) {
        when (event.code) {
            // Code 75826 ends any pending refresh and scrolls down; code 789 appends a block tip
            // naming the peer; other codes are ignored.
            75826 -> {
                smartRefreshLayout.finishRefresh()
                scrollToBottom()
            }
            789 -> {
                mChatAdapter.addDataAndNotify(ChatHelper.blackTip(username))
                scrollToBottom()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewChatEvent(event: NewChatEvent) {
        // Any NewChatEvent closes this chat.
        finish()
    }

    private fun initUserInfo() {
        // Sets a provisional peer from route extras at once, so ChatHelper has an author before
        // the request returns.
        ChatHelper.currentChat = AuthorInfo()
                .setId(targetUserID)
                .setAvatar_path(headpic)
                .setUsername(username)
                .setIdentification(identification)

        MessageApi.server<UserInfo>()
                .call {
                    it.getUserInfo(targetUserID)
                }
                .bindView { _, t ->
                    isBlack = t?.is_black == 1
                    ChatHelper.currentChat = t?.author
                    tvUsername.text = ChatHelper.currentChat?.username
                    GlideUtils.loadUserHeader(context, ChatHelper.currentChat?.avatar_path, civHeader)
                }
                .request()
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom() {
        // Refreshes the list before scrolling, so the scroll uses the current item count.
        mChatAdapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(mChatAdapter.itemCount - 1)
        val manager = recyclerView.layoutManager
        if (manager is LinearLayoutManager) {
            // With a LinearLayoutManager it also places the last item at offset 0 from the start
            // edge.
            manager.scrollToPositionWithOffset(mChatAdapter.itemCount - 1, 0)
        }
    }

    override fun onMessageReceived(messages: MutableList<EMMessage>?) {
        // Keeps only single-chat text messages sent by targetUserID to the logged-in user; every
        // other message maps to null and is dropped, and a null list becomes empty.
        val model = messages?.mapNotNull { message ->
            var record: ChatRecord? = null
            if (message.chatType == EMMessage.ChatType.Chat) {
                if (message.body is EMTextMessageBody) {
                    if (message.from == targetUserID
                            && message.to == LoginUtils.getInstance().userId) {
                        record = ChatRecord().apply {
                            from = message.from
                            to = message.to
                            msgId = message.msgId
                            msgType = "text"
                            content = (message.body as EMTextMessageBody).message
                            // msgTime is in milliseconds and created_at in seconds, e.g. 5000
                            // becomes 5.
                            created_at = message.msgTime / 1000
                        }
                    }
                }
            }
            return@mapNotNull record
        } ?: emptyList()

        // Hands the filtered records to ChatHelper, which calls back to scroll to the bottom.
        ChatHelper.disposeNewMessage({
            scrollToBottom()
        }, model, mChatAdapter)
    }
}
