/*
 * Binds a reading-style item to its views. The inherited content text shows the summary, and the
 * number and unit come from extra. A tap opens a routed detail screen for the item's aid. initView
 * also keeps the inherited ivPic height matched to the container's measured height.
 */
package com.app.home.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.home.bean.HomeBean
import com.app.lib.rxview.RxView
import com.selrenix.home.R

/**
 * 读数
 *
 */
class ReadNumberHomeHolder(itemView: View) : BaseHomeHolder(itemView) {

    private lateinit var tvUnit: TextView
    private lateinit var tvNumber: TextView
    private lateinit var rlContainer: RelativeLayout
    private lateinit var vLayout: RelativeLayout

    override fun onBindData(homeBean: HomeBean) {

        tvContent?.text = homeBean.summary
        tvNumber.text = homeBean.extra?.num
        tvUnit.text = homeBean.extra?.unit
        // The detail screen is reached by route path through ARouter, and the item's aid is passed
        // as an int extra named "aid".
        RxView.debounceClick(itemView).subscribe({
            ARouter.getInstance()
                .build("/whalewen/WhaleReadDetailActivity")
                .withInt("aid", homeBean.aid)
                .navigation()
        })
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvUnit = rootView.findViewById(R.id.tv_unit)
        tvNumber = rootView.findViewById(R.id.tv_number)
        rlContainer = rootView.findViewById(R.id.rl_container)
        vLayout = rootView.findViewById(R.id.v_layout)

        // Runs on every scroll change in the view tree. The check is posted so that measuredHeight
        // is read after the pending layout pass. Layout is requested only when the heights differ,
        // so a matching height does not trigger another pass.
        rlContainer.viewTreeObserver.addOnScrollChangedListener {
            rlContainer.post {
                if (ivPic?.layoutParams?.height != rlContainer.measuredHeight) {
                    ivPic?.layoutParams?.height = rlContainer.measuredHeight
                    ivPic?.requestLayout()
                }
            }
        }
    }
}
