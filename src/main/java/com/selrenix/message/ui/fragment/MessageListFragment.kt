package com.selrenix.message.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.MessageSettingConfig
import com.app.base.event.LoginEvent
import com.app.base.event.UnreadEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentInitView
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.LoginUtils
import com.evil.recycler.helper.RecyclerHelper
import com.selrenix.message.R
import com.selrenix.message.adapter.ChatListAdapter
import com.selrenix.message.api.ChatListHomeApiModel
import com.selrenix.message.api.MessageSessionApiModel
import com.selrenix.message.bean.ChatRecord
import com.selrenix.message.chat.ChatManager
import com.selrenix.message.holder.ChatSystemHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The messages tab: a header with the notice, like and comment channels (v1/message), then the
 * chat sessions (v1/message/session). A session opens the chat with its peer. Both reload on
 * pull, on return to the tab and on log in; after log out the tab is emptied.
 */
class MessageListFragment : BaseFragment(), IFragmentInitView, IEventBusInit {
    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: BaseSmartRefreshLayout? = null
    private val dataAdapter = ChatListAdapter()
    private var header: ChatSystemHolder? = null

    override fun createViewRes(): Int {
        return R.layout.fragment_message_list
    }

    override fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(dataAdapter)
            .init()
        header = ChatSystemHolder.getMessageHeader(recyclerView!!).also { dataAdapter.addHeader(it.itemView) }
        dataAdapter.setOnItemClickListener { _, _, position ->
            val record = dataAdapter.getData(position) ?: return@setOnItemClickListener
            val peer = if (record.isMySelf) record.to_author else record.from_author
            ARouter.getInstance().build("/message/ChatActivity")
                .withString("targetUserID", if (record.isMySelf) record.to else record.from)
                .withString("username", peer?.username)
                .withString("headpic", peer?.avatar_path)
                .withInt("identification", peer?.identification ?: 0)
                .navigation()
        }
        smartRefreshLayout?.setOnRefreshListener { loadMessages() }
    }

    override fun onFragmentCreated() {
        loadMessages()
    }

    override fun onResume() {
        super.onResume()
        if (recyclerView != null) loadMessages()
    }

    private fun loadMessages() {
        if (!LoginUtils.isHasLogin()) {
            smartRefreshLayout?.finishRefresh()
            header?.setData(null)
            ChatManager.getInstance().clearUnRead()
            MessageSettingConfig.sChatUnReadNumber = 0
            dataAdapter.setDatasAndNotify(emptyList<ChatRecord>())
            EventBus.getDefault().post(UnreadEvent(false))
            return
        }
        getProvider(ChatListHomeApiModel::class)
            .bindView { _, result ->
                header?.setData(result)
                EventBus.getDefault().post(UnreadEvent(MessageSettingConfig.hasUnRead()))
            }
            .execute()
        getProvider(MessageSessionApiModel::class)
            .bindView { _, result ->
                smartRefreshLayout?.finishRefresh()
                val items = result?.items ?: emptyList()
                ChatManager.getInstance().clearUnRead()
                MessageSettingConfig.sChatUnReadNumber = 0
                ChatManager.getInstance().addUnRead(items)
                dataAdapter.setDatasAndNotify(items)
                EventBus.getDefault().post(UnreadEvent(MessageSettingConfig.hasUnRead()))
            }
            .bindErrorView { _, _, message ->
                smartRefreshLayout?.finishRefresh()
                showToast(message)
            }
            .execute()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (recyclerView != null) loadMessages()
    }
}
