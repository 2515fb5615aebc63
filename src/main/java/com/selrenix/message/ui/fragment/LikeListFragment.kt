/*
 * Shows a pull-to-refresh list of likes, with a settings button that opens message settings for
 * logged-in users. The list and its spacing are set up in initView. onFragmentCreated configures
 * the shared MessageListApiModel provider: refresh layout, zan mode, result and error callbacks,
 * and byCache. It then starts loading at once. Results flow from the provider's bindView callback
 * straight into the adapter.
 */
package com.selrenix.message.ui.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.LoginUtils
import com.selrenix.message.R
import com.selrenix.message.adapter.LikeListAdapter
import com.selrenix.message.api.MessageListApiModel
import com.evil.recycler.helper.RecyclerHelper

class LikeListFragment : BaseFragment(), IFragmentInitView, IFragmentReturn {
    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: BaseSmartRefreshLayout? = null
    /**
     * Created with the fragment rather than in a lifecycle callback, so the bound result callback
     * can use it without null checks.
     */
    private val dataAdapter = LikeListAdapter()

    override fun createViewRes(): Int {
        return R.layout.fragment_likes_list
    }

    override fun onReturn() {
        requireActivity().finish()
    }

    override fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)

        rootView.findViewById<View>(R.id.tv_setting).setOnClickListener { view: View? ->
            if (LoginUtils.checkIsLogin(context)) {
                ARouter.getInstance().build("/message/MessageSettingActivity").navigation()
            }
        }

        val space = dp2px(20f)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space)
            .adapter(dataAdapter)
            .init()
    }

    /**
     * Refreshes replace the adapter's data and load-more pages append to it. Null results pass
     * null items. Errors surface only as a toast. autoRefresh is called last, after every callback
     * is bound, so the first result has somewhere to go.
     */
    override fun onFragmentCreated() {
        (msgListApi()
            .bindRefreshView(smartRefreshLayout)
            .zan()
            .bindView { loadMore, result ->
                if (loadMore) {
                    dataAdapter.addDatasAndNotify(if (result != null) result.items else null)
                } else {
                    dataAdapter.setDatasAndNotify(if (result != null) result.items else null)
                }
            }
            .bindErrorView { code, loadMore, message ->
                showToast(message)
            }
            .byCache() as MessageListApiModel).autoRefresh()

    }

    /**
     * Returns the fragment's MessageListApiModel provider from getProvider.
     */
    private fun msgListApi(): MessageListApiModel {
        return getProvider(MessageListApiModel::class)
    }
}
