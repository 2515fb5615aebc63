/*
 * Views are found in initView, the hint request starts in initEvent, and the list model is bound
 * in initData, which ends by loading the first page. The list model reports back to this class
 * through onResponse and onError. aid and type are read when the models are set up, so later
 * changes to them do not reach the requests.
 */
package com.selrenix.common.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.LoginUtils
import com.selrenix.common.R
import com.selrenix.common.adapter.CommentAdapter
import com.selrenix.common.api.CommentHintModel
import com.selrenix.common.api.CommentListApiModel
import com.selrenix.common.bean.CommentBean
import com.selrenix.common.comment.CommentDialog
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All comments of one piece of content (extras aid and type), page by page, with the box to add
 * one; a comment sent anywhere for this type reloads the list.
 */
class CommentActivity : ToolbarActivity(), InitTitle, IEventBusInit,
        OnResponseView<BaseResult<CommentBean>?>, OnErrorView {
    private var mRecyclerView: RecyclerView? = null
    private var mTvPl: TextView? = null
    private var mSmartRefreshLayout: BaseSmartRefreshLayout? = null
    private var mCommentAdapter: CommentAdapter? = null

    /**
     * aid and type start at 0 and are filled from the intent extras of the same names.
     */
    @JvmField
    var aid = 0

    @JvmField
    var type = 0

    override fun contentLayoutRes(): Int {
        return R.layout.activity_comment
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvPl = findViewById(R.id.tv_pl)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mSmartRefreshLayout?.setEnableRefresh(true)
        mSmartRefreshLayout?.setEnableLoadMore(true)
    }

    override fun initEvent() {
        setOnClick(mTvPl)
        // Only the hint depends on type here; a null answer clears the box's hint.
        getProvider(CommentHintModel::class).setType(type)
                .bindView { _: Boolean, hint: String? -> mTvPl?.hint = hint }
                .byCache()
                .execute()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_pl) {
            if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(this)) {
                // Commenting needs a login and then a bound phone, checked in that order; the
                // dialog is always tagged as an article comment, whatever the type.
                CommentDialog(this, aid, type).setCommentType("article").show()
            }
        }
    }

    override fun initData() {
        mCommentAdapter = CommentAdapter(type)
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .adapter(mCommentAdapter)
                .init()
        mCommentAdapter?.bindRecycler(mRecyclerView, mSmartRefreshLayout)
        // autoRefresh loads the first page at once; later pages come from the load-more enabled in
        // initView.
        getProvider(CommentListApiModel::class)
                .setId(aid)
                .setType(type)
                .bindRefreshView(mSmartRefreshLayout)
                .bindView(this)
                .bindErrorView(this)
                .autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Only the event's type is compared.
        if (event.type == type) {
            mSmartRefreshLayout?.quietnessRefresh()
        }
    }

    /**
     * isMore tells appended pages from a first page that replaces the list; null data passes null
     * items on.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<CommentBean>?) {
        if (isMore) {
            mCommentAdapter?.addDatasAndNotify(data?.items)
        } else {
            mCommentAdapter?.setDatasAndNotify(data?.items)
        }
    }

    override fun onError(responseCode: Int, isLoadMore: Boolean, errorMessage: String?) {
        // Every error only shows a toast; the list keeps what it already shows.
        showToast(errorMessage)
    }

    override fun initTitle(): String {
        return "全部评论"
    }
}
