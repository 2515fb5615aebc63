/*
 * Binds ExperBean items to list rows showing the cover, title, "author·time", like count and
 * state, and comment count. Tapping the row opens /testly/TestReportDetailActivity with the id and
 * the bean as JSON. Tapping the comment count opens the same screen with point set to 1. Tapping
 * the like button calls CommonPresenter.like, and its callback updates both the views and the
 * bean's is_like and liketimes. Because the bean is updated, a later rebind of the same item shows
 * the new state.
 */
package com.selrenix.experience.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.api.CommonPresenter
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.experience.R
import com.selrenix.experience.bean.ExperBean
import com.selrenix.network.web.H5URLRoute
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class HomeAdapter : ComRecyclerViewAdapter<ExperBean, HomeAdapter.Holder>() {
    override fun createViewHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_home_exper
    }

    override fun attachParent(): Boolean {
        return true
    }

    class Holder(itemView: View) : RecyclerViewHolder<ExperBean>(itemView) {

        /**
         * These fields are assigned in initView, and onBindData relies on that. Reading a lateinit
         * field before it is assigned throws.
         */
        lateinit var mIvPic: ImageView
        lateinit var mTvTitle: TextView
        lateinit var mTvTime: TextView
        lateinit var mTvZan: LikeButton
        lateinit var mTvPl: NumberView
        lateinit var mRlItem: View

        override fun onBindData(info: ExperBean) {
            GlideUtils.loadWithDefault(info.cover, mIvPic)
            mTvTitle.text = info.title
            mTvTime.text = Tools.Strings.join(info.author?.username, "·", info.relativeTime)
            mTvZan.setPraiseNumber(info.liketimes)
            // An is_like value of 1 means liked, and any other value shows the button unchecked.
            mTvZan.setCheck(info.is_like == 1)
            mTvPl.number = info.commentnum

            // Listeners are set again on every bind so that a recycled holder captures the item it
            // is showing now, not an earlier one.
            mRlItem.setOnClickListener {
                ARouter.getInstance()
                        .build("/testly/TestReportDetailActivity")
                        .withInt("aid", info.id)
                        .withString("data", GsonUtils.toJson(info))
                        .navigation()
            }

            mTvPl.setOnClickListener {
                ARouter.getInstance()
                        .build("/testly/TestReportDetailActivity")
                        .withInt("aid", info.id)
                        .withInt("point", 1)
                        .withString("data", GsonUtils.toJson(info))
                        .navigation()
            }

            val zan = mTvZan
            zan.setOnClickListener {
                // The current checked state of the button is passed to like, and the callback
                // reports the resulting state.
                CommonPresenter(info.id, 3)
                        .like(zan.isCheck()) { isLike, isToast ->
                            val setLikeTotal = H5URLRoute.SetLikeTotal()
                            setLikeTotal.is_like = if (isLike) 1 else 0
                            setLikeTotal.liketimes = info.liketimes
                            // When isToast is true the count stays unchanged. Otherwise it moves
                            // by one: starting from 10, a like gives 11 and an unlike gives 9.
                            if (!isToast) {
                                if (isLike) {
                                    setLikeTotal.liketimes++
                                } else {
                                    setLikeTotal.liketimes--
                                }
                            }
                            // The result is written back into info so that scrolling away and back
                            // shows the updated count and state instead of the stale server
                            // values.
                            info.is_like = setLikeTotal.is_like
                            mTvZan.setPraiseNumber(setLikeTotal.liketimes)
                            mTvZan.setCheck(isLike)
                            info.liketimes = setLikeTotal.liketimes
                        }
            }
        }

        override fun initView(rootView: View) {
            mIvPic = rootView.findViewById(R.id.iv_pic)
            mTvTitle = rootView.findViewById(R.id.tv_title)
            mTvTime = rootView.findViewById(R.id.tv_time)
            mTvZan = rootView.findViewById(R.id.tv_zan)
            mTvPl = rootView.findViewById(R.id.tv_pingl)
            mRlItem = rootView.findViewById(R.id.rl_item)
            FontRouter.changeFont(true, mTvTitle, mTvZan, mTvPl)
        }
    }
}
