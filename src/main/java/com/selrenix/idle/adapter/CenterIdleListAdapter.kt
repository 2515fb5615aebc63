/*
 * Shows idle items with one of two row layouts, up to three thumbnails, the author's avatar and
 * name, like and comment counts, price, address, title and time. The adapter builds one
 * RecyclerViewLoadMore helper from the list and its refresh layout at construction. Each of the
 * four data setters updates the adapter through super and then passes the same batch to that
 * helper. The nested holder finds its views once in initView and fills them on each onBindData.
 * Tapping a row opens the detail route, and tapping a thumbnail opens the image viewer.
 */
package com.selrenix.idle.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.GlideUtils
import com.app.special.TwofoldView
import com.selrenix.common.activity.DGOpenImageActivity
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.commonview.view.NumberView
import com.selrenix.idle.R
import com.selrenix.idle.bean.IdleDetailBean
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType

class CenterIdleListAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout) :
    ComRecyclerViewAdapter<IdleDetailBean, CenterIdleListAdapter.ViewHolder>() {
    private val bindRecyclerView: RecyclerViewLoadMore

    init {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)
    }

    override fun createViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        // View type 1 selects the second layout, and any other value falls back to the default
        // one. Both layouts use the same ViewHolder, so an id missing from a layout leaves its
        // field null, and binding skips that view through the safe calls.
        return if (viewType == 1) R.layout.layout_center_idle_list2 else R.layout.layout_center_idle_list
    }

    override fun attachParent(): Boolean {
        return true
    }

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

    /**
     * The super call runs first, then the same batch, possibly null, goes to the helper. The three
     * setters below repeat this pattern, so any new data entry point must also call bindData to
     * keep the helper in step.
     */
    override fun addDatas(datas: List<IdleDetailBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<IdleDetailBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<IdleDetailBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<IdleDetailBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    open class ViewHolder(itemView: View) : RecyclerViewHolder<IdleDetailBean>(itemView) {
        var mTvTitle: TextView? = null
        var mTfvMoney: TwofoldView? = null
        var mTvAddress: TextView? = null
        var mTvTime: TextView? = null
        var mTvName: TextView? = null
        var ivPic1: ImageView? = null
        var ivPic2: ImageView? = null
        var ivPic3: ImageView? = null
        var tvPingl: NumberView? = null
        var tvZan: NumberView? = null
        var ivHeader: ImageView? = null
        override fun initView(rootView: View) {
            mTvTitle = rootView.findViewById(R.id.tv_title)
            mTfvMoney = rootView.findViewById(R.id.tfv_money)
            mTvAddress = rootView.findViewById(R.id.tv_address)
            mTvTime = rootView.findViewById(R.id.tv_time)
            mTvName = rootView.findViewById(R.id.tv_name)
            ivPic1 = findViewById(R.id.iv_pic1)
            ivPic2 = findViewById(R.id.iv_pic2)
            ivPic3 = findViewById(R.id.iv_pic3)
            tvPingl = findViewById(R.id.tv_pingl)
            tvZan = findViewById(R.id.tv_zan)
            ivHeader = findViewById(R.id.iv_header)
            // Title and price are made bold once per holder here, not on every bind.
            FontRouter.boldFont(mTvTitle, mTfvMoney)
        }

        override fun onBindData(data: IdleDetailBean?) {
            // The third thumbnail is shown only when there are at least three URLs. With 0, 1 or 2
            // URLs, or a null item, it is INVISIBLE and still keeps its space.
            ivPic3?.setVisibility(
                if ((data?.imgs_url?.size ?: 0) >= 3)
                    View.VISIBLE
                else
                    View.INVISIBLE
            )
            // Only indexes 0 to 2 are shown; any further URLs are ignored. The first two image
            // views are cleared first, so a recycled holder whose new item has fewer images does
            // not keep the old pictures and click listeners.
            ivPic1?.setImageDrawable(null)
            ivPic1?.setOnClickListener(null)
            ivPic2?.setImageDrawable(null)
            ivPic2?.setOnClickListener(null)
            // Index 0 fills the first view, 1 the second and 2 the third. With four URLs, the
            // fourth matches no branch and gets no thumbnail, but it stays in the list the viewer
            // receives.
            data?.imgs_url?.forEachIndexed { index, url1 ->
                when (index) {
                    0 -> {
                        GlideUtils.loadWithDefault(
                            url1,
                            ivPic1
                        )
                        // The viewer gets the whole URL list and the tapped index, so it opens at
                        // that picture.
                        ivPic1?.setOnClickListener { v: View? -> goImageBrowser(data?.imgs_url, 0) }
                    }
                    1 -> {
                        GlideUtils.loadWithDefault(
                            url1,
                            ivPic2
                        )
                        ivPic2?.setOnClickListener { v: View? -> goImageBrowser(data?.imgs_url, 1) }
                    }
                    2 -> {
                        GlideUtils.loadWithDefault(
                            url1,
                            ivPic3
                        )
                        ivPic3?.setOnClickListener { v: View? -> goImageBrowser(data?.imgs_url, 2) }
                    }
                }
            }
            GlideUtils.loadUserHeader(
                context,
                data?.author?.avatar_path,
                ivHeader
            )
            // Missing counts are shown as 0.
            tvZan?.setNumber(data?.liketimes ?: 0)
            tvPingl?.setNumber(data?.commentnum ?: 0)
            mTvAddress?.setText(data?.address)
            mTfvMoney?.setTwoText(data?.price)
            mTvTitle?.setText(data?.title)
            mTvTime?.setText(data?.relativeTime)
            mTvName?.setText(data?.author?.username)
            // A null item or id sends 0 as the aid extra.
            itemView.setOnClickListener { v: View? ->
                ARouter.getInstance().build("/idle/IdleDetailsActivity").withInt("aid", data?.id ?: 0).navigation()
            }
        }

        /**
         * 打开图片预览
         */
        private fun goImageBrowser(imageUrls: List<String?>?, index: Int) {
            val imageViews = listOf(ivPic1, ivPic2, ivPic3).filterNotNull()
            OpenImage.with(itemView.context)
                .setOpenImageActivityCls(DGOpenImageActivity::class.java)
                .setImageUrlList(imageUrls,MediaType.IMAGE)
                .setClickImageViews(imageViews)
                .setClickPosition(index)
                .show()
        }
    }
}
