/*
 * Maps each search result view type to a layout and a matching BaseSearchHolder subclass, so one
 * list can mix kinds of result. The two when blocks use the same cases and must stay in step:
 * onCreateLayoutRes picks the resource, and createViewHolder builds the holder that reads it. The
 * negative constants mark the hot-words and recommendation rows. Any type not listed falls back to
 * the article layout and holder.
 */
package com.selsario.digit.adapter

import android.view.View
import com.selrenix.common.bean.SearchModel
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.selsario.digit.R
import com.selsario.digit.holder.BaseSearchHolder
import com.selsario.digit.holder.SearchArticleHolder
import com.selsario.digit.holder.SearchExerciseHolder
import com.selsario.digit.holder.SearchHotHolder
import com.selsario.digit.holder.SearchIdleHolder
import com.selsario.digit.holder.SearchInterestHolder
import com.selsario.digit.holder.SearchLabelHolder
import com.selsario.digit.holder.SearchProductHolder
import com.selsario.digit.holder.SearchReportHolder
import com.selsario.digit.holder.SearchUserHolder
import com.selsario.digit.holder.SearchWhaleHolder
import com.selsario.digit.holder.SearchWhalePictureHolder
import com.selsario.digit.holder.SearchWonderfulHolder

class SearchSynthesizeAdapter : ComRecyclerViewAdapter<SearchModel, BaseSearchHolder>() {

    companion object {
        /**
         * These are negative, so they cannot clash with the positive result types matched below.
         */
        const val HOT_SEARCH          = -1 //热门搜索
        const val WONDERFUL_SEARCH    = -2 //精彩推荐
    }

    override fun attachParent(): Boolean  = true

    /**
     * Called with a row's view type. For example, type 18 resolves to the same layout as 17, 19
     * and 25.
     */
    override fun onCreateLayoutRes(viewType: Int): Int {
        return when (viewType) {
            WONDERFUL_SEARCH -> R.layout.item_search_synthesize_wonderful       //精彩推荐

            HOT_SEARCH       -> R.layout.item_search_synthesize_hot             //搜索热词

            1                -> R.layout.item_search_synthesize_article            //文章

            27               -> R.layout.item_search_synthesize_user               //用户

            4                -> R.layout.item_search_synthesize_interest           //兴趣

            // Four types share one layout, and createViewHolder gives all four the same holder
            // class.
            17, 18, 19, 25   -> R.layout.item_search_synthesize_activity           //活动

            14               -> R.layout.item_search_synthesize_whale              //鲸问

            11               -> R.layout.item_search_synthesize_whale_image         //壁纸

            10               -> R.layout.item_search_synthesize_idle               //闲置

            2                -> R.layout.item_search_synthesize_report             //搜索报告

            26               -> R.layout.item_search_synthesize_label              //标签

            24               -> R.layout.item_search_synthesize_product             //产品

            else             -> R.layout.item_search_synthesize_article
        }
    }

    /**
     * view is the layout that onCreateLayoutRes chose for the same viewType. For example, type 99
     * matches no case and gets the article layout together with SearchArticleHolder.
     */
    override fun createViewHolder(view: View, viewType: Int): BaseSearchHolder {

        return when (viewType) {
            // A new type needs a case both here and in onCreateLayoutRes. A case in only one of
            // them would pair the article fallback with a different layout or holder.
            WONDERFUL_SEARCH -> SearchWonderfulHolder(view)        //精彩推荐

            HOT_SEARCH       -> SearchHotHolder(view)              //搜索热词

            1                -> SearchArticleHolder(view)         //文章

            27               -> SearchUserHolder(view)            //用户

            4                -> SearchInterestHolder(view)        //兴趣

            17, 18, 19, 25   -> SearchExerciseHolder(view)         //活动

            14               -> SearchWhaleHolder(view)           //鲸问

            11               -> SearchWhalePictureHolder(view)    //壁纸

            10               -> SearchIdleHolder(view)            //闲置

            2                -> SearchReportHolder(view)          //搜索报告

            26               -> SearchLabelHolder(view)           //标签

            24               -> SearchProductHolder(view)         //产品

            else             -> SearchArticleHolder(view)
        }
    }
}
