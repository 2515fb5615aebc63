/*
 * Shows a header row with the logged-in user's avatar and username, plus a rank and a total taken
 * from the given bean. initView looks up the four views and bolds the username, so it must run
 * before setData; otherwise the lateinit fields throw when touched. newConstructor inflates the
 * layout without a parent.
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
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.whaleimage.R
import com.evil.recycler.holder.BaseRecyclerHolder

class WhaleExpertHeaderHolder2(itemView: View) : BaseRecyclerHolder<Any>(itemView) {
    lateinit var mIvHeader:ImageView
    lateinit var mTvUsername:TextView
    lateinit var mTvRanking:TextView
    lateinit var mTvPower:TextView
    override fun initView(rootView: View) {
        mIvHeader = rootView.findViewById(R.id.iv_header)
        mTvUsername = rootView.findViewById(R.id.tv_username)
        mTvRanking = rootView.findViewById(R.id.tv_ranking)
        mTvPower = rootView.findViewById(R.id.tv_power)
        FontRouter.boldFont(mTvUsername)
    }

    fun setData(bean: PictureItemsBean?){
        // The avatar, the name and the click target all come from the login singleton, not from
        // bean; bean only supplies the rank and the total.
        GlideUtils.loadUserHeader(context, LoginUtils.getInstance()?.userInfo?.profile?.avatar_path, mIvHeader)
        mTvUsername.text = LoginUtils.getInstance()?.userInfo?.username
        // One listener serves both the avatar and the name, so tapping either opens the same user
        // id, which may be null.
        val click = OnClickUserHeaderListener(LoginUtils.getInstance()?.userInfo?.id)
        mIvHeader.setOnClickListener(click)
        mTvUsername.setOnClickListener(click)
        // The rank is wrapped in fixed text before and after the number.
        mTvRanking.text = Tools.Strings.join("第 ",bean?.rank," 名")
        mTvPower.text = bean?.total.toString()
    }

    companion object {
        fun newConstructor(context: Context): WhaleExpertHeaderHolder2 {
            // Because it inflates with a null parent, the XML root's layout attributes are not
            // applied to the item view.
            return WhaleExpertHeaderHolder2(LayoutInflater.from(context).inflate(R.layout.holder_whale_picture_expert_header2, null))
        }
    }
}
