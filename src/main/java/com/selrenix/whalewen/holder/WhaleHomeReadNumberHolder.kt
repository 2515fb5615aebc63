/*
 * Fills a reading-list row from a WhaleBean. Views are found once in initView. onBindData sets
 * them and rebinds the click each time, so a recycled row opens its current item. The id is passed
 * as "aid" and the bean as JSON in "data".
 */
package com.selrenix.whalewen.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.evil.recycler.holder.RecyclerViewHolder
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean

/**
 * Binds one reading list (鲸读, type 16): cover, title, summary and its issue number; a tap opens it.
 */
class WhaleHomeReadNumberHolder(itemView: View) : RecyclerViewHolder<WhaleBean>(itemView) {

    private var mIvCover: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mTvNumber: TextView? = null

    override fun onBindData(bean: WhaleBean) {
        GlideUtils.loadWithDefault(bean.cover, mIvCover)
        SearchKeyWordStainer.dye(mTvTitle, bean.title, keyword?.toString())
        // Summary is preferred. The markup-free content is used only when summary is null, not
        // when it is empty.
        SearchKeyWordStainer.dye(mTvContent, bean.summary ?: bean.contents, keyword?.toString())
        // For example, num "12" with a null unit shows 第12期, and with unit "卷" shows 第12卷. A null
        // or empty num clears the text, so a recycled row shows no old number.
        mTvNumber?.text = if (bean.num.isNullOrEmpty()) "" else "第${bean.num}${bean.unit ?: "期"}"
        itemView.setOnClickListener {
            ARouter.getInstance().build("/whalewen/WhaleReadDetailActivity")
                .withInt("aid", bean.id)
                .withString("data", GsonUtils.toJson(bean))
                .navigation()
        }
    }

    override fun initView(rootView: View) {
        mIvCover = rootView.findViewById(R.id.iv_cover)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvNumber = rootView.findViewById(R.id.tv_number)
    }
}
