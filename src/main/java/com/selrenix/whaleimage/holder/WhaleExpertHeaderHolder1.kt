/*
 * Fills the top-three header of a ranking: three slots, each with an avatar, a username and a
 * total. newConstructor inflates the header layout, and initView assigns the lateinit views. The
 * setNo methods write to those views, so they may only run after initView. Each of them fills its
 * own slot from one PictureItemsBean.
 */
package com.selrenix.whaleimage.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.whaleimage.R
import com.evil.recycler.holder.BaseRecyclerHolder

class WhaleExpertHeaderHolder1(itemView: View) : BaseRecyclerHolder<Any?>(itemView) {
    lateinit var mIvNo1: ImageView
    lateinit var mTvNo1: TextView
    lateinit var mTvNo2: TextView
    lateinit var mTvNo3: TextView
    lateinit var mTvPower1: TextView
    lateinit var mTvPower2: TextView
    lateinit var mTvPower3: TextView
    lateinit var mIvNo2: ImageView
    lateinit var mIvNo3: ImageView
    /**
     * Avatar and name share one OnClickUserHeaderListener holding the author id, so a tap on
     * either reaches the same listener; setNo2 and setNo3 repeat this for their own views.
     */
    fun setNo1(bean: PictureItemsBean) {
        GlideUtils.loadUserHeader(context, bean.author?.avatar_path, mIvNo1)
        mTvNo1.text = bean.author?.username
        val listener = OnClickUserHeaderListener(bean.author?.id)
        mIvNo1.setOnClickListener(listener)
        mTvNo1.setOnClickListener(listener)
        // The total is shown as its string form, with no formatting.
        mTvPower1.text = bean.total.toString()
    }

    fun setNo2(bean: PictureItemsBean) {
        GlideUtils.loadUserHeader(context, bean.author?.avatar_path, mIvNo2)
        mTvNo2.text = bean.author?.username
        val listener = OnClickUserHeaderListener(bean.author?.id)
        mIvNo2.setOnClickListener(listener)
        mTvNo2.setOnClickListener(listener)
        mTvPower2.text = bean.total.toString()
    }

    fun setNo3(bean: PictureItemsBean) {
        GlideUtils.loadUserHeader(context, bean.author?.avatar_path, mIvNo3)
        mTvNo3.text = bean.author?.username
        val listener = OnClickUserHeaderListener(bean.author?.id)
        mIvNo3.setOnClickListener(listener)
        mTvNo3.setOnClickListener(listener)
        mTvPower3.text = bean.total.toString()
    }

    override fun initView(rootView: View) {
        mIvNo1 = rootView.findViewById(R.id.iv_no1)
        mTvNo1 = rootView.findViewById(R.id.tv_no1)
        mTvPower1 = rootView.findViewById(R.id.tv_power1)
        mIvNo2 = rootView.findViewById(R.id.iv_no2)
        mTvNo2 = rootView.findViewById(R.id.tv_no2)
        mTvPower2 = rootView.findViewById(R.id.tv_power2)
        mIvNo3 = rootView.findViewById(R.id.iv_no3)
        mTvNo3 = rootView.findViewById(R.id.tv_no3)
        mTvPower3 = rootView.findViewById(R.id.tv_power3)
        // Only the three name texts get the bold font; the totals keep the style from the layout.
        FontRouter.boldFont(mTvNo1, mTvNo2, mTvNo3)
    }

    companion object {
        fun newConstructor(context: Context?): WhaleExpertHeaderHolder1 {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.holder_whale_picture_expert_header1, null)
            // Inflated with no parent, so the root element's layout attributes are not turned into
            // layout params here.
            return WhaleExpertHeaderHolder1(view!!)
        }
    }
}
