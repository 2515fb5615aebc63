/*
 * Fills the comment section of a whale picture details page with two lists, hot and newest, each
 * driven by its own CommentAdapter. initView must run first. It binds the views, creates both
 * adapters and sets up both RecyclerViews, and the setters use the adapters with !!, so calling
 * them earlier throws. setNewData previews at most three newest comments. When that list is empty,
 * it hides the see-all link and shows the no-comments notice instead. setData makes see-all open
 * the full comment list for the picture.
 */
package com.selrenix.whaleimage.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.router.FontRouter
import com.app.base.router.GoRouter
import com.app.tool.Tools
import com.selrenix.common.adapter.CommentAdapter
import com.selrenix.common.bean.CommentBean
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.network.SelrenixType
import com.selrenix.whaleimage.R
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.BaseRecyclerHolder

class WhalePictureDetailsCommentHolder(itemView: View) : BaseRecyclerHolder<Any>(itemView) {

    //热度评论
    lateinit var mTvTitleHot: TextView

    //最新评论
    lateinit var mTvTitleNew: TextView
    lateinit var mTvLikeTitle: TextView
    var mTvSeeAll: TextView? = null
    var mTvNoPingl: TextView? = null

    lateinit var mRecyclerViewHot: RecyclerView
    lateinit var mRecyclerViewNew: RecyclerView

    /**
     * These stay null until initView creates them, and every setter asserts they are non-null.
     */
    private var mAdapterHot: CommentAdapter? = null
    private var mAdapterNew: CommentAdapter? = null

    fun setHotData(hotData: List<CommentBean>?) {
        // The hot title hides when the list is null or empty, but the adapter still receives
        // whatever was passed.
        mTvTitleHot.visibility = if (Tools.Empty.isEmpty(hotData)) View.GONE else View.VISIBLE
        mAdapterHot!!.setDatasAndNotify(hotData)
    }

    fun setNewData(hotData: List<CommentBean>?) {
        val size = if (hotData != null) hotData.size else 0
        // Only the first three comments are previewed
        if (size > 3) {
            // For example, 5 comments give subList(0, 3), which is items 0 to 2. subList is a view
            // backed by the caller's list, not a copy.
            mAdapterNew!!.setDatasAndNotify(hotData?.subList(0, 3))
        } else {
            mAdapterNew!!.setDatasAndNotify(hotData)
        }
        // A null or empty list hides see-all and shows the no-comments text; otherwise the
        // reverse.
        if (Tools.Empty.isEmpty(hotData)) {
            Tools.Views.hideView(mTvSeeAll)
            Tools.Views.showView(mTvNoPingl)
        } else {
            Tools.Views.showView(mTvSeeAll)
            Tools.Views.hideView(mTvNoPingl)
        }
    }

    /**
     * Unlike setNewData, this passes the whole list with no three-item cap and leaves the see-all
     * and no-comments views as they are.
     */
    fun addNewData(hotData: List<CommentBean>?) {
        mAdapterNew!!.setDatasAndNotify(hotData)
    }

    fun setData(data: PictureItemsBean?) {
        // A null bean leaves any listener set by an earlier call unchanged.
        if (data != null) {
            // The click captures this bean and opens the comment list for its id.
            mTvSeeAll?.setOnClickListener {
                // The same type code is given to both comment adapters in initView.
                GoRouter.goCommentList(
                    data.id,
                    SelrenixType.WHALE_PIC.type
                )
            }
        }
    }

    override fun initView(rootView: View) {
        mTvTitleHot = rootView.findViewById(R.id.tv_title_hot)
        mTvTitleNew = rootView.findViewById(R.id.tv_title_new)
        mTvLikeTitle = rootView.findViewById(R.id.tv_like_title)
        FontRouter.changeFont(true, mTvTitleHot, mTvTitleNew, mTvLikeTitle)
        mRecyclerViewHot = rootView.findViewById(R.id.recycler_view_hot)
        mRecyclerViewNew = rootView.findViewById(R.id.recycler_view_new)
        mTvSeeAll = rootView.findViewById(R.id.tv_see_all)
        mTvNoPingl = rootView.findViewById(R.id.tv_no_pingl)
        mAdapterHot = CommentAdapter(SelrenixType.WHALE_PIC.type)
        mAdapterNew = CommentAdapter(SelrenixType.WHALE_PIC.type)
        // The same 18dp, converted to pixels for this device, is used as the spacing for both
        // lists.
        val horizontalPadding = AdapterUtils.dp2px(context, 18f)

        RecyclerHelper.with(mRecyclerViewHot)
            .linearManager()
            .addCommonDecoration()
            .space(0, horizontalPadding, horizontalPadding, 0)
            .animation()
            .adapter(mAdapterHot)
            .init()
        // This list is set up exactly like the hot list, only with the newest adapter.
        RecyclerHelper.with(mRecyclerViewNew)
            .linearManager()
            .addCommonDecoration()
            .space(0, horizontalPadding, horizontalPadding, 0)
            .animation()
            .adapter(mAdapterNew)
            .init()
    }
}
