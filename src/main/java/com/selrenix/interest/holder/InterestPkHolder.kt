/*
 * Binds an agree/disagree item: the title with search keyword highlighting, a progress bar and two
 * ratio texts built from agree_num and disagree_num, and each side's point taken from extra.
 * initView looks up the child views and must run before onBindData, which lets the base class bind
 * first and then fills those views; any view not found is skipped by the safe calls. Tapping the
 * item opens the PK detail route with the item id. The inherited name and avatar lose their click
 * listeners, and the name gets a fixed label.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.DataUtils
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.commonview.view.PkProgressView
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestPkHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var tvTitle: TextView? = null
    private var rllPk: RelativeLayout? = null
    private var tvNegativeContent: TextView? = null
    private var progressBar: PkProgressView? = null
    private var tvSquare: TextView? = null
    private var tvNegative: TextView? = null
    private var tvSquareContent: TextView? = null


    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        SearchKeyWordStainer.dye(tvTitle, bean.title, bean.keyword)

        progressBar?.setNumber(bean.agree_num, bean.disagree_num)
        // Each side is divided by the total of both counts; e.g. 3 agree and 1 disagree pass (3,
        // 4) here and (1, 4) on the next line.
        tvSquare?.text = DataUtils.division(bean.agree_num, bean.agree_num + bean.disagree_num)
        tvNegative?.text = DataUtils.division(bean.disagree_num, bean.agree_num + bean.disagree_num)
        tvSquareContent?.text = bean.extra?.agree_point
        tvNegativeContent?.text = bean.extra?.disagree_point
        itemView.setOnClickListener {
            ARouter.getInstance().build("/exercise/ExercisePkDetailActivity")
                    .withInt("aid", bean.id)
                    .navigation()
        }

        // Runs after super.onBindData, so these null listeners and the fixed text are the last
        // values applied to the inherited name and avatar views.
        tvUsername?.setOnClickListener(null)
        ivHead?.setOnClickListener(null)
        tvUsername?.text = "尾巴活动"
    }

    /**
     * A fixed label that ignores the bean.
     */
    override fun timeLabel(bean: InterestBean): String {
        return "尾巴PK"
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = findViewById(R.id.tv_title)
        rllPk = findViewById(R.id.rll_pk)
        tvNegativeContent = findViewById(R.id.tv_negative_content)
        progressBar = findViewById(R.id.progress_bar)
        tvSquare = findViewById(R.id.tv_square)
        tvNegative = findViewById(R.id.tv_negative)
        tvSquareContent = findViewById(R.id.tv_square_content)
        FontRouter.boldFont(tvTitle)
    }
}
