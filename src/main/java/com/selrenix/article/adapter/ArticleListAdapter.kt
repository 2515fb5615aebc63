/*
 * Shows article items in a RecyclerView whose layout depends on the view type, and keeps a
 * load-more binding from RecyclerViewLoadMore in step with the data. Each of the four data-setting
 * overrides first runs the base adapter's method and then hands the same list to that binding. At
 * bind time the adapter's keyword is copied into every BaseArticleHolder before the base binding
 * runs.
 */
package com.selrenix.article.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.article.R
import com.selrenix.article.bean.ArticleBean
import com.selrenix.article.holder.BaseArticleHolder
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder

open class ArticleListAdapter(
        recyclerView: RecyclerView,
        smartRefreshLayout: BaseSmartRefreshLayout
) : ComRecyclerViewAdapter<ArticleBean, BaseArticleHolder>() {
    private val bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)

    var keyword: String? = null

    /**
     * Lets callers switch off the binding's loading through the adapter, since the binding itself
     * is private.
     */
    fun disabledLoading() = bindRecyclerView.disabledLoading()

    override fun addDatas(datas: List<ArticleBean>) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<ArticleBean>) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<ArticleBean>) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<ArticleBean>) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun createViewHolder(view: View, viewType: Int) = BaseArticleHolder(view)
    /**
     * The keyword is set before super so it is already in place when the holder binds its item.
     */
    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        if (holder is BaseArticleHolder) {
            holder.keyword = keyword
        }
        super.onBindViewHolder(holder, position)
    }

    /**
     * Any view type other than 0, 1 or 2 falls back to the type 0 layout; every layout uses the
     * same holder class.
     */
    override fun onCreateLayoutRes(viewType: Int) = when (viewType) {
        ARTICLE_LIST_TYPE0 -> R.layout.holder_article_list0
        ARTICLE_LIST_TYPE1 -> R.layout.holder_article_list1
        ARTICLE_LIST_TYPE2 -> R.layout.holder_article_list2
        else -> R.layout.holder_article_list0
    }

    override fun attachParent(): Boolean {
        return false
    }

    companion object {
        const val ARTICLE_LIST_TYPE0 = 0
        const val ARTICLE_LIST_TYPE1 = 1
        const val ARTICLE_LIST_TYPE2 = 2
    }
}
