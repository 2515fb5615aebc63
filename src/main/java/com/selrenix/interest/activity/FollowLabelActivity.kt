/*
 * Shows a list of labels fetched from TypeListApi and opens a label's detail page when a row is
 * tapped. initView finds the list. initData then builds the adapter, the divider and the loading
 * overlay, and starts the request. Both the success callback and the error callback close the
 * overlay. A LabelFollowEvent, delivered on the main thread, runs the request again.
 */
package com.selrenix.interest.activity

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.event.LabelFollowEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.lib.XLoading
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.empty.LoadAdapter
import com.selrenix.interest.R
import com.selrenix.interest.adapter.DividerDecoration
import com.selrenix.interest.adapter.FollowAdapter
import com.selrenix.interest.api.TypeListApi
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowLabelActivity : ToolbarActivity(), InitTitle, IEventBusInit {
        
    private lateinit var recyclerView: RecyclerView
    private var userAdapter: FollowAdapter? = null
    private var xLoadHolder: XLoading.Holder? = null
    override fun contentLayoutRes() = R.layout.activity_follow_lable

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        userAdapter = FollowAdapter()
        RecyclerHelper.with(recyclerView).linearManager().adapter(userAdapter).init()
        DividerDecoration(this, 1)
            .apply {
                setDrawable(resources.getDrawable(R.drawable.drawable_follow_decoration))
            }.also {
                recyclerView.addItemDecoration(it)
            }
        // wrap can return null. Then xLoadHolder stays null, and the later hideLoading calls are
        // skipped by the safe call.
        XLoading.from(LoadAdapter()).wrap(recyclerView)?.apply {
            xLoadHolder = this
            showLoading()
        }
        userAdapter?.setOnItemClickListener { _, itemHolder, position ->
            (itemHolder.adapterDatas[position] as TypeBean).apply {
                ARouter.getInstance().build("/label/LabelDetailActivity").withInt("aid", tag_id)
                    .withString("tagName", cate_name).navigation()
            }
        }
        getProvider(TypeListApi::class).also {
            it.bindErrorView { _, _, msg ->
                showToast(msg)
                xLoadHolder?.hideLoading()
            }.bindView { _, data ->
                xLoadHolder?.hideLoading()
                userAdapter?.setDatasAndNotify(data?.items)
            }.byCache().execute()
        }

    }

    override fun initTitle(): String? {
        return "所有标签"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChangeEvent(event: LabelFollowEvent) {
        // Only execute is called here, with no new bindView or bindErrorView as in initData, and
        // no loading overlay is shown for this reload.
        getProvider(TypeListApi::class).execute()
    }
}
