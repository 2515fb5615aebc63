/*
 * Binds a two-sided comparison item to its views. The progress view gets the raw agree and
 * disagree counts. Each side's text shows its count divided by the combined total through
 * DataUtils.division, beside that side's point text from extra. initView must run before
 * onBindData because every lateinit view is assigned only there.
 */
package com.app.home.holder

import android.view.View
import android.widget.TextView
import com.app.base.utils.DataUtils
import com.app.home.bean.HomeBean
import com.selrenix.commonview.view.PkProgressViewV436
import com.selrenix.home.R

class PkHomeHolder(itemView: View) : BaseHomeHolder(itemView) {


    private lateinit var tvSquare: TextView
    private lateinit var tvSquareContent: TextView
    private lateinit var tvNegative: TextView
    private lateinit var tvNegativeContent: TextView
    private lateinit var pkProgressView: PkProgressViewV436

    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)
        pkProgressView.setNumber(homeBean.agree_num, homeBean.disagree_num)
        // Both shares use the same denominator: agree 30 and disagree 10 give division(30, 40)
        // here and division(10, 40) for the negative side.
        tvSquare.text = DataUtils.division(
            homeBean.agree_num,
            homeBean.agree_num + homeBean.disagree_num
        )
        tvNegative.text = DataUtils.division(
            homeBean.disagree_num,
            homeBean.agree_num + homeBean.disagree_num
        )
        // The safe call on extra means a missing extra sets both point texts to null instead of
        // throwing.
        tvSquareContent.text = homeBean.extra?.agree_point
        tvNegativeContent.text = homeBean.extra?.disagree_point
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvSquare = rootView.findViewById(R.id.tv_square)
        tvNegativeContent = rootView.findViewById(R.id.tv_negative_content)
        tvNegative = rootView.findViewById(R.id.tv_negative)
        tvSquareContent = rootView.findViewById(R.id.tv_square_content)
        pkProgressView = rootView.findViewById(R.id.progress_bar)
    }
}
