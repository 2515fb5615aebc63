/*
 * Lists articles with ChoicenessArticleHolder and ties the list to a RecyclerViewLoadMore helper
 * for the given RecyclerView and refresh layout. Each of the four data-setting overrides first
 * lets the base adapter take the list, then passes the same list to the helper. This keeps
 * load-more state in step with every page, whichever call a screen uses.
 */
package com.selrenix.article.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.article.R
import com.selrenix.article.bean.ArticleBean
import com.selrenix.article.holder.ChoicenessArticleHolder
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.evil.recycler.adapter.ComRecyclerViewAdapter

class ChoicenessArticleAdapter(
        recyclerView: RecyclerView,
        smartRefreshLayout: BaseSmartRefreshLayout
) : ComRecyclerViewAdapter<ArticleBean, ChoicenessArticleHolder>() {
    /**
     * Created once with the adapter, so the helper is bound to this RecyclerView and refresh
     * layout for the adapter's whole life.
     */
    private val bindRecyclerView: RecyclerViewLoadMore = RecyclerViewLoadMore.bindRecyclerView(
            recyclerView,
            smartRefreshLayout)

    override fun attachParent(): Boolean {
        return false
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_choiceness_article_list
    }

    override fun createViewHolder(view: View, viewType: Int): ChoicenessArticleHolder {
        return ChoicenessArticleHolder(view)
    }

    /**
     * Used by callers after a failed request to stop further load-more attempts.
     */
    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }
    override fun addDatas(datas: List<ArticleBean>?) {
        // The base adapter updates its data first, and only then does the helper see the new page.
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<ArticleBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<ArticleBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<ArticleBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }
}
