/*
 * Shows a pull-to-refresh list of items loaded through ExperienceListModel for the route argument
 * aid. initView creates the adapter, attaches it to the RecyclerView with spacing, and sets
 * loading, empty and error placeholders, starting on the loading view. initData relies on the
 * adapter and refresh layout that initView stores in fields; it wires the model's page results
 * into the adapter and then starts loading. A failed first load shows the error view, whose reload
 * callback is onReload here, which shows loading again and refreshes quietly.
 */
package com.selrenix.experience.activity

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.R
import com.selrenix.experience.adapter.HomeAdapter
import com.selrenix.experience.api.ExperienceListModel
import com.evil.recycler.helper.RecyclerHelper

class AllExperienceActivity : ToolbarActivity(), InitTitle, OnReloadListener {
    /**
     * Route argument set by the autowired injector from the "aid" extra; stays 0 if the extra is
     * absent, and is handed to the list model through setId.
     */
    @JvmField var aid = 0
    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_all_testly_exper
    }

    override fun actionSearch() {
        ARouter.getInstance().build("/search/SearchActivity")
                .withString("select", "众测")
                .navigation()
    }
    var mAdapter: HomeAdapter? = null
    var recyclerView: RecyclerView? = null
    var smartRefreshLayout: BaseSmartRefreshLayout? = null
    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mAdapter = HomeAdapter()
        // Converts 15dp and 20dp to pixels; space takes the horizontal gap first, then the
        // vertical one.
        val vSpace: Int = dp2px(15f)
        val hSpace: Int = dp2px(20f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(hSpace, vSpace)
                .adapter(mAdapter)
                .init()
        mAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // Passing this as the listener routes the error view's reload action to onReload.
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        mAdapter?.showLoadingView()

    }

    override fun initData() {
        getProvider(ExperienceListModel::class).let {
            it.bindRefreshView(smartRefreshLayout)
            it.setId(aid)
                    .isAllExperience()
                    .bindView { more: Boolean, result ->
                        if (more) {
                            mAdapter?.addDatasAndNotify(result?.items)
                        } else {
                            mAdapter?.setDatasAndNotify(result?.items)
                        }
                    }
                    .bindErrorView { _: Int, more: Boolean, message: String? ->
                        showToast(message)
                        // Only a failed first page swaps in the error view; when a later page
                        // fails, the items already shown stay and only the toast appears.
                        if (!more) {
                            mAdapter?.showErrorView()
                        }
                    }
                    .byCache()
                    .autoRefresh()
        }
    }

    override fun onReload() {
        // Shows the loading view first so it replaces the error placeholder while the quiet
        // refresh reloads the list.
        mAdapter?.showLoadingView()
        smartRefreshLayout?.quietnessRefresh()
    }

    override fun initTitle(): String? {
        return "众测体验"
    }

}
