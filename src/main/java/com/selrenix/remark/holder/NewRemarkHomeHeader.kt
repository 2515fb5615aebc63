/*
 * Builds the header row of a remark home list. It holds two horizontal product carousels with
 * "more" links, three fixed entry images and an optional module image. initView looks up the
 * views, creates both adapters and wires every tap and over-scroll route once. After that, setData
 * and setModule can be called again and again to refill the carousels and toggle the module slot.
 * Both carousels and both "more" links lead to the same product list route. The second carousel
 * and its link also pass index 1.
 */
package com.selrenix.remark.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.HorizontalOverScrollRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.bean.ModuleBean
import com.selrenix.commonview.scrollview.style.MoreOverScrollStyle
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.remark.R
import com.selrenix.remark.adapter.HomeAdapterProduct
import com.selrenix.remark.bean.RemarkHomeBean
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.BaseRecyclerHolder
import com.google.android.flexbox.FlexboxLayout
import kotlin.math.abs

class NewRemarkHomeHeader(itemView: View) : BaseRecyclerHolder<Any>(itemView) {
    private var recyclerViewNew: HorizontalOverScrollRecyclerView? = null
    private var tvNewMore: BoldTextView? = null
    private var recyclerViewHot: HorizontalOverScrollRecyclerView? = null
    private var tvHotMore: BoldTextView? = null
    private var layoutFlex: FlexboxLayout? = null
    private var ivScore: View? = null
    private var ivBrand: View? = null
    private var ivLike: View? = null
    private var ivOther: ImageView? = null

    /**
     * These stay null until initView runs. Until then, the safe calls in setData fill nothing.
     */
    private var mNewProductAdapter: HomeAdapterProduct? = null
    private var mHotProductAdapter: HomeAdapterProduct? = null

    override fun initView(rootView: View) {
        tvNewMore = rootView.findViewById(R.id.tv_new_more)
        recyclerViewNew = rootView.findViewById(R.id.recycler_view_new)
        tvHotMore = rootView.findViewById(R.id.tv_hot_more)
        recyclerViewHot = rootView.findViewById(R.id.recycler_view_hot)

        layoutFlex = rootView.findViewById(R.id.flex_box)
        ivBrand = rootView.findViewById(R.id.iv_brand)
        ivScore = rootView.findViewById(R.id.iv_score)
        ivLike = rootView.findViewById(R.id.iv_like)
        ivOther = rootView.findViewById(R.id.iv_other)

        mNewProductAdapter = HomeAdapterProduct()
        mHotProductAdapter = HomeAdapterProduct()

        // Forces the root to wrap its content on whatever layout params it already has. If the
        // params are null, the height is left as it is.
        rootView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // These two dp values are turned into pixels once and shared by both carousels' spacing
        // decorations.
        val padding1 = AdapterUtils.dp2px(12F)
        val padding2 = AdapterUtils.dp2px(8F)

        // Both carousels get the same builder setup and differ only in their adapter.
        RecyclerHelper.with(recyclerViewNew)
            .linearManager()
            .orientation(true)
            .addCommonDecoration()
            .space(padding2, 0, padding1, padding1)
            .adapter(mNewProductAdapter)
            .init()

        RecyclerHelper.with(recyclerViewHot)
            .linearManager()
            .orientation(true)
            .addCommonDecoration()
            .space(padding2, 0, padding1, padding1)
            .adapter(mHotProductAdapter)
            .init()

        RxView.debounceClick(tvNewMore).subscribe {
            ARouter.getInstance()
                .build("/remark/RemarkNewProductListActivity")
                .navigation()
        }
        // The only difference from the new-products link is index 1.
        RxView.debounceClick(tvHotMore).subscribe {
            ARouter.getInstance()
                .build("/remark/RemarkNewProductListActivity")
                .withInt("index", 1)
                .navigation()
        }
        RxView.debounceClick(ivScore).subscribe {
            ARouter.getInstance()
                .build("/remark/ScoreProductListActivity")
                .navigation()
        }
        RxView.debounceClick(ivBrand).subscribe {
            ARouter.getInstance()
                .build("/remark/SelectBrandActivity")
                .navigation()
        }
        RxView.debounceClick(ivLike).subscribe {
            ARouter.getInstance()
                .build("/remark/LikeProductListActivity")
                .navigation()
        }

        // Each carousel gets its own style instance, built from the holder's context.
        recyclerViewNew?.horizontalOverScrollDelegate?.setOverScrollStyle(
            MoreOverScrollStyle(
                context
            )
        )
        recyclerViewHot?.horizontalOverScrollDelegate?.setOverScrollStyle(
            MoreOverScrollStyle(
                context
            )
        )

        // This is the drag threshold for both carousels' over-scroll listeners.
        val downDistance = AdapterUtils.dp2px(75f)
        // Navigation fires only when downX is negative and its size reaches the threshold. For
        // example, -80dp opens the list, while -50dp or any positive value does nothing.
        recyclerViewNew?.setOnOverScrollListener { _, downX ->
            if (downX < 0 && abs(downX) >= downDistance) {
                ARouter.getInstance()
                    .build("/remark/RemarkNewProductListActivity")
                    .navigation(context)
            }
        }
        // Same threshold check as the new carousel, but this route adds index 1 and calls
        // navigation() without a context.
        recyclerViewHot?.setOnOverScrollListener { _, downX ->
            if (downX < 0 && abs(downX) >= downDistance) {
                ARouter.getInstance()
                    .build("/remark/RemarkNewProductListActivity")
                    .withInt("index", 1)
                    .navigation()
            }
        }
    }

    /**
     * Each list replaces its carousel's contents only when present. A null bean or a null list
     * leaves the previous items showing.
     */
    fun setData(bean: RemarkHomeBean?) {
        bean?.new_products?.run {
            mNewProductAdapter?.setDatasAndNotify(this)
        }
        bean?.popular_products?.run {
            mHotProductAdapter?.setDatasAndNotify(this)
        }
    }

    /**
     * The flex box width depends on whether a module exists. An empty or null list hides the
     * module image and sets the width to 297dp. Otherwise the image is shown and the width grows
     * to 356dp. requestLayout is needed because only the params object was changed.
     */
    fun setModule(list: List<ModuleBean?>?) {
        if (Tools.Empty.isEmpty(list)) {
            Tools.Views.hideView(ivOther)
            layoutFlex?.layoutParams?.width = AdapterUtils.dp2px(297f)
            layoutFlex?.requestLayout()
        } else {
            Tools.Views.showView(ivOther)
            layoutFlex?.layoutParams?.width = AdapterUtils.dp2px(356f)
            layoutFlex?.requestLayout()
            // Only the first module is used, and that element may itself be null. In that case a
            // null icon is loaded and null is passed to the router on tap.
            val bean = list?.get(0)
            GlideUtils.loadWithDefault(bean?.icon, ivOther)

            // Setting the listener on every call means a tap always uses the latest first module.
            // When the image is hidden, the old listener stays but cannot be reached.
            ivOther?.setOnClickListener {
                ModuleBean.moduleGoRouter(bean)
            }
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false, so the RecyclerView attaches the view itself while the
         * parent still supplies its layout params.
         */
        fun newRemarkHomeHeader(viewGroup: ViewGroup): NewRemarkHomeHeader {
            return NewRemarkHomeHeader(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.holder_new_remark_home_header,
                    viewGroup,
                    false
                )
            )
        }
    }
}
