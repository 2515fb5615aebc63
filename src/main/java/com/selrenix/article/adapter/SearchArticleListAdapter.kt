/*
 * Reuses ArticleListAdapter's data and load-more handling but gives every view type the one
 * search-result layout.
 */
package com.selrenix.article.adapter

import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.article.R

class SearchArticleListAdapter(
        recyclerView: RecyclerView,
        smartRefreshLayout: BaseSmartRefreshLayout
) : ArticleListAdapter(recyclerView, smartRefreshLayout) {
    override fun onCreateLayoutRes(viewType: Int) = R.layout.holder_article_list_search
}
