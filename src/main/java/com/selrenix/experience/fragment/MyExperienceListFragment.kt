/*
 * Shows one tab of the user's experience list inside a web page instead of native views. initData
 * loads the bundled page, selects the model position from aid, and connects the web view's refresh
 * and load-more gestures to MyExperienceListModel. Each result comes back as a string through
 * bindView, is stored in json and is handed to the page's getData or getMoreData function.
 * loadData requests data only while json is still empty.
 */
package com.selrenix.experience.fragment

import android.text.TextUtils

import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.tool.Tools
import com.selrenix.experience.api.MyExperienceListModel
import com.selrenix.network.base.BaseWebFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyExperienceListFragment : BaseWebFragment(), IEventBusInit {
    /**
     * Tab index set by newConstructor, 0 unless set, and read only in initData.
     */
    var aid = 0
    /**
     * The last string delivered by the model; a non-empty value makes loadData skip its request.
     */
    var json: String? = null

    override fun onFragmentCreated() {
        getProvider<MyExperienceListModel>()
            .bindView { loadMore: Boolean, data: String? ->
                Tools.Views.hideView(mProgress)
                json = data
                webView.finishLoad()
                // A first page replaces the page content through getData, and later pages go to
                // getMoreData.
                if (loadMore) {
                    webView?.loadJs(H5_NAME, "getMoreData", data)
                } else {
                    webView?.loadJs(H5_NAME, "getData", data)
                }
            }.bindErrorView { _: Int, _: Boolean, msg: String ->
                Tools.Views.hideView(mProgress)
                webView?.finishLoad()
                showToast(msg)
            }
    }

    override fun initData() {
        webView?.loadAsset(H5_NAME)
        // Tabs 2 and 3 map to each other's list positions
        when (aid) {
            2 ->
                getProvider<MyExperienceListModel>().setPosition(3)
            3 ->
                getProvider<MyExperienceListModel>().setPosition(2)
            else ->
                getProvider<MyExperienceListModel>().setPosition(aid)
        }
        webView?.setOnWebRefreshListener {
            getProvider<MyExperienceListModel>().refresh()
        }
        webView?.setOnWebLoadMoreListener {
            getProvider<MyExperienceListModel>().loadMore()
        }
    }

    /**
     * Unlike the visibility-checked handlers in the other lists, any RefreshEvent reloads this tab
     * even while hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        getProvider<MyExperienceListModel>().refresh()
    }

    override fun loadData() {
        // Returning to a tab that already holds data does not fetch again; only gestures or a
        // RefreshEvent refresh it.
        if (TextUtils.isEmpty(json)) {
            getProvider<MyExperienceListModel>().refresh()
        }
    }

    companion object {
        const val H5_NAME = "my-test-detail"
        fun newConstructor(id: Int): MyExperienceListFragment {
            val fragment = MyExperienceListFragment()
            fragment.aid = id
            return fragment
        }
    }
}
