/*
 * Binds an editor-recommended home row through its own view references: title, summary, author
 * name and avatar, and cover. onBindData replaces the base binding without calling super. As a
 * result, the base type label, like button and counters are never bound and no like listener is
 * set. A row click always opens the item in the app with module id 0.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.app.lib.rxview.RxView
import com.selrenix.home.R
import com.selrenix.network.SelrenixType

class EditorRecommendHomeHolder(itemView: View) : BaseHomeHolder(itemView) {
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mIvPic: ImageView? = null
    private var mIvHeader: ImageView? = null
    private var mTvName: TextView? = null

    override fun onBindData(homeBean: HomeBean) {
        mTvTitle?.text = homeBean.title
        mTvContent?.text = homeBean.summary
        mTvName?.text = homeBean.author?.username
        GlideUtils.loadWithDefault(homeBean.cover, mIvPic)
        GlideUtils.loadUserHeader(context,homeBean.author?.avatar_path, mIvHeader)

        RxView.debounceClick(itemView).subscribe {
            SelrenixType.goToSelreNix(homeBean.type, homeBean.aid, 0)
        }
    }

    override fun initView(rootView: View) {
        // super.initView also fills the base fields from the same ids, but this class binds only
        // through its own m-prefixed copies.
        super.initView(rootView)
        mTvName = rootView.findViewById(R.id.tv_name)
        mIvHeader = rootView.findViewById(R.id.iv_header)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mIvPic = rootView.findViewById(R.id.iv_pic)
    }
}
