/*
 * Adapter for the home review feed, mixing review and product rows. It is always bound to a
 * RecyclerViewLoadMore helper built from the RecyclerView and refresh layout passed to the
 * constructor. Each data setter stores the list through the parent and then passes the same list
 * to bindData. View type 2 gets the product layout and holder. Type 1 uses the image layout and
 * every other type the no-image layout, both with the review holder.
 */
package com.selrenix.remark.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.remark.R
import com.selrenix.remark.bean.HomeReviewBean
import com.selrenix.remark.holder.ProductHomeRecyclerHolderV436
import com.selrenix.remark.holder.ReviewHomeRecyclerHolderV436
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class ReviewRemarkHomeAdapterV411(
    recyclerView: RecyclerView,
    smartRefreshLayout: BaseSmartRefreshLayout
) : ComRecyclerViewAdapter<HomeReviewBean, RecyclerViewHolder<HomeReviewBean>>() {

    /**
     * Built once with the adapter and never null, so unlike ReviewRemarkAdapter its calls need no
     * null check.
     */
    private val bindRecyclerView: RecyclerViewLoadMore = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)

    override fun addDatas(datas: List<HomeReviewBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<HomeReviewBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<HomeReviewBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<HomeReviewBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<HomeReviewBean> {
        // This must agree with onCreateLayoutRes. Type 2 pairs the product holder with the product
        // layout, and every other type uses the review holder.
        return if (viewType == 2) {
            ProductHomeRecyclerHolderV436(view)
        } else {
            ReviewHomeRecyclerHolderV436(view)
        }
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        // An unknown type, such as 0, falls back to the no-image review layout rather than
        // failing.
        return when (viewType) {
            1 -> R.layout.item_home_adapter_holderv436
            2 -> R.layout.item_product_home_adapter_holderv436
            else -> R.layout.item_home_noimage_adapter_holderv436
        }
    }

    override fun attachParent(): Boolean {
        return true
    }

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }
}
