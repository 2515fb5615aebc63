/*
 * Shows a details screen with a recycler view and a refresh layout under a transparent toolbar,
 * and offers a share menu from the toolbar's more action. The activity passes itself as both share
 * callback and share listener, supplies no extra menu listener or share parameters, and leaves
 * data loading, events and collecting empty.
 */
package com.selrenix.common.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.app.base.intface.IActivityInit
import com.app.base.intface.INoImmerse
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.common.R
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuHelper

class ChoicenessActivity: ToolbarActivity(), IActivityInit, ShareCallback, IShareListener, INoImmerse {
    lateinit var mRecyclerView: RecyclerView
    lateinit var smartRefreshLayout: BaseSmartRefreshLayout

    override fun setContentView2() {
        setContentView(R.layout.activity_choiceness_details)
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun actionMore() {
        // Opens the share menu with this activity as host and callback; onDestroy releases it
        // again.
        ShareMenuHelper.with(this, this, 28).show()
    }

    override fun onDestroy() {
        // Releases the share menu tied to this activity before the base teardown runs.
        ShareMenuHelper.destory(this)
        super.onDestroy()
    }

    override fun getShareListener(): IShareListener {
        return this
    }

    override fun getMoreListener(): IMoreListener? {
        return null
    }

    override fun getShareParams(): IShareParams? {
        return null
    }

    override fun initData() {

    }

    override fun initEvent() {

    }

    override fun onCollect() {

    }

}
