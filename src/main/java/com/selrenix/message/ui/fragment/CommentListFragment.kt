/*
 * Shows a pull-to-refresh list of comments and lets the user switch between two views of it
 * (received or sent) from a popup under the title. onFragmentCreated binds the shared
 * MessageListApiModel provider to the refresh layout and sends each result into the adapter.
 * initView wires the settings button and the title popup. initData builds the adapter and starts
 * the first load. The isAccept flag is shared by the popup's click handlers and its styling, so
 * reopening the popup highlights the last choice.
 */
package com.selrenix.message.ui.fragment

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IUiInitData
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.LoginUtils
import com.selrenix.message.R
import com.selrenix.message.adapter.CommentListAdapter
import com.selrenix.message.api.MessageListApiModel
import com.evil.recycler.helper.RecyclerHelper
import com.skin.libs.SkinManager

class CommentListFragment : BaseFragment(), IUiInitData, IFragmentInitView, IFragmentReturn {
    /**
     * Nullable because the views only exist once initView has looked them up from the inflated
     * layout.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned only in initData; results delivered before then are dropped by the safe calls in
     * the bound callback.
     */
    private var dataAdapter: CommentListAdapter? = null
    private var smartRefreshLayout: BaseSmartRefreshLayout? = null

    override fun createViewRes(): Int {
        return R.layout.fragment_comment_list
    }

    // true: received comments (tag 1), false: sent comments (tag 2)
    private var isAccept = true

    override fun onReturn() {
        requireActivity().finish()
    }

    /**
     * Opening settings requires a logged-in user. When not logged in, the click does nothing here
     * beyond the LoginUtils check.
     */
    override fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        val mTvTitle = rootView.findViewById<View>(R.id.tv_title)

        rootView.findViewById<View>(R.id.tv_setting).setOnClickListener { view: View? ->
            if (LoginUtils.checkIsLogin(context)) {
                ARouter.getInstance().build("/message/MessageSettingActivity").navigation()
            }
        }
        (mTvTitle as TextView).setOnClickListener(View.OnClickListener { l: View? ->
            CommonPopupWindow.builder(context).setView(R.layout.dialog_more_comment)
                .setViewInflateListener { popupWindow: PopupWindow?, view: View ->
                    val tvAccept = view.findViewById<TextView>(R.id.tv_accept)
                    tvAccept.setOnClickListener { v: View? ->
                        isAccept = true
                        // Changing the tag and then auto-refreshing reloads the list from its
                        // start. The result arrives with loadMore false, so the bound callback
                        // replaces the adapter's data instead of appending to it.
                        getProvider(MessageListApiModel::class).setTag(1).autoRefresh()
                        popupWindow?.dismiss()
                    }
                    val tvSend = view.findViewById<TextView>(R.id.tv_send)
                    tvSend.setOnClickListener { v: View? ->
                        isAccept = false
                        getProvider(MessageListApiModel::class).setTag(2).autoRefresh()
                        popupWindow?.dismiss()
                    }
                    // Tapping the popup's root view, outside the two options, closes it without
                    // changing the tag.
                    view.setOnClickListener { popupWindow!!.dismiss() }
                    // The current choice is shown bold in the darker colour and the other option
                    // in the lighter one. Only the chosen view gets boldFont; the other's typeface
                    // is left as inflated.
                    if (isAccept) {
                        FontRouter.boldFont(tvAccept)
                        tvAccept.setTextColor(
                            SkinManager.getInstance().getColor(R.color.color2D3F56)
                        )
                        tvSend.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
                    } else {
                        FontRouter.boldFont(tvSend)
                        tvSend.setTextColor(
                            SkinManager.getInstance().getColor(R.color.color2D3F56)
                        )
                        tvAccept.setTextColor(
                            SkinManager.getInstance().getColor(R.color.colorCFD8E2)
                        )
                    }
                }.create()
                .showAsDropDown(mTvTitle, -mTvTitle.getX().toInt(), -dp2px(40f))
        })
    }

    override fun initData() {
        // The 20dp value is converted to pixels once and used as the spacing between list items.
        val space = dp2px(20f)
        dataAdapter = CommentListAdapter()
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space)
            .adapter(dataAdapter)
            .init()

        // The first load uses whatever tag the provider currently holds. onFragmentCreated sets it
        // to 1, matching isAccept's initial true.
        getProvider(MessageListApiModel::class).autoRefresh()
    }

    /**
     * A load-more page is appended and a refresh replaces the list. A null result passes null
     * items to the adapter. Errors are only shown as a toast of the message, and the list keeps
     * its current data.
     */
    override fun onFragmentCreated() {
        (getProvider(MessageListApiModel::class)
            .bindRefreshView(smartRefreshLayout)
            .setTag(1)
            .bindView { loadMore, result ->
                if (loadMore) {
                    dataAdapter?.addDatasAndNotify(if (result != null) result.items else null)
                } else {
                    dataAdapter?.setDatasAndNotify(if (result != null) result.items else null)
                }
            }
                as MessageListApiModel).bindErrorView { code, loadMore, message ->
            showToast(message)
        }

    }
}
