/*
 * Shows recommended tags from TypeBean items in an inflated RecyclerView and reports the name of
 * the tapped tag. The layout is inflated into this view on construction, the recycler view is
 * looked up lazily from it, and init wires the adapter's click handling and the list setup.
 * setModels replaces the adapter data and redraws the whole list. A tap maps the position through
 * getModels to its cate_name and passes that to didSelectedTagCallback, which is skipped while
 * null.
 */
package com.selrenix.interest.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.selrenix.common.bean.TypeBean
import com.selrenix.interest.R
import com.selrenix.interest.adapter.RecTagsAdapter
import com.evil.recycler.helper.RecyclerHelper

class FeedEditorRecommendTagsView : FrameLayout {

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?):super(context,attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr)

    private val mAdapter = RecTagsAdapter()
    /**
     * This must be set before init first reads mRecyclerView, because the lazy lookup searches
     * this inflated root.
     */
    internal val mRootView = LayoutInflater
        .from(context)
        .inflate(R.layout.feed_editor_recommend_tags_view,this,true)

    private val mRecyclerView : RecyclerView by lazy {
        mRootView.findViewById<RecyclerView>(R.id.recycler_view)
    }

    init {
        mAdapter.setOnItemClickListener { _, _, i ->
            this.didSelectedTagCallback?.invoke(getModels()[i].cate_name)
        }
        RecyclerHelper.with(mRecyclerView)
            .linearManager().orientation(true).addCommonDecoration()
                .space(
                    AdapterUtils.dp2px(6f),
                    AdapterUtils.dp2px(6f),
                    AdapterUtils.dp2px(10f),
                    AdapterUtils.dp2px(10f)
                )
            .adapter(mAdapter)
            .init()

    }

    /**
     * The callback is read only when a tag is tapped, so it can be assigned after construction
     * even though it is declared below init.
     */
    var didSelectedTagCallback : ((tag : String)->Unit)? = null

    fun setModels(value : List<TypeBean>) {
        mAdapter.datas = value
        mAdapter.notifyDataSetChanged()
    }

    fun getModels(): List<TypeBean> = mAdapter.datas

}
