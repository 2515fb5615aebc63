package com.selrenix.interest.activity

import android.widget.ImageView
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
import com.selrenix.interest.adapter.MyFollowAdapter
import com.selrenix.interest.api.TypeListApi
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFollowLabelActivity : ToolbarActivity(), InitTitle, IEventBusInit {
        
    private lateinit var recyclerView: RecyclerView
    private lateinit var ivAll: ImageView
    private val userAdapter = MyFollowAdapter()
    private var xLoadHolder: XLoading.Holder? = null
    override fun contentLayoutRes() = R.layout.activity_my_follow_lable

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        ivAll = findViewById(R.id.iv_all)
    }

    override fun initData() {
        // The top image opens the full label list rather than filtering this one.
        ivAll.setOnClickListener {
            ARouter.getInstance().build("/interest/AllFollowLabelActivity").navigation()
        }
        RecyclerHelper.with(recyclerView).linearManager().adapter(userAdapter).init()
        DividerDecoration(this, 1)
            .apply {
                setDrawable(resources.getDrawable(R.drawable.drawable_follow_decoration))
            }.also {
                recyclerView.addItemDecoration(it)
            }
        // If wrap returns null no loading view is shown, and the hide calls in the callbacks are
        // skipped.
        XLoading.from(LoadAdapter()).wrap(recyclerView)?.apply {
            xLoadHolder = this
            showLoading()
        }
        // The click handler casts the row to TypeBean and opens its detail page with the tag id
        // and name.
        userAdapter.setOnItemClickListener { _, itemHolder, position ->
            (itemHolder.adapterDatas[position] as TypeBean).apply {
                ARouter.getInstance().build("/label/LabelDetailActivity").withInt("aid", tag_id)
                    .withString("tagName", cate_name).navigation()
            }
        }
        // Unlike the full list, this request goes through myLabel, so only the labels the user
        // follows are loaded.
        getProvider(TypeListApi::class).also {
            it.myLabel().bindView { _, data ->
                xLoadHolder?.hideLoading()
                userAdapter.setDatasAndNotify(data?.items)
            }.bindErrorView { _, _, msg ->
                showToast(msg)
                xLoadHolder?.hideLoading()
            }.byCache().execute()
        }

    }

    override fun initTitle(): String? {
        return "我关注的标签"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChangeEvent(event: LabelFollowEvent) {
        // The refresh calls myLabel again so that it stays on the followed labels instead of the
        // full list.
        getProvider(TypeListApi::class).myLabel().execute()
    }
}
