/*
 * Shows one exercise row: a cover image, a title with the keyword passed to the search stainer,
 * and a line joining the relative time with a category label. initView looks the views up once and
 * onBindData reuses them on every bind. Each bind also installs a click listener that opens the
 * bean's url in the browser screen, or picks a detail screen by category id when the url is
 * missing.
 */
package com.selrenix.exercise.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.exercise.R
import com.selrenix.exercise.bean.ExerciseBean
import com.evil.recycler.holder.RecyclerViewHolder

class ExerciseHolder(itemView: View) : RecyclerViewHolder<ExerciseBean>(itemView) {
    /**
     * These views stay null until initView finds them, and the ?. calls below skip any view the
     * layout lacks.
     */
    private var mIvPic: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvTime: TextView? = null

    /**
     * ExerciseAdapter sets this before each bind, and onBindData passes it to the title stainer.
     */
    var keyword: String? = null

    override fun onBindData(bean: ExerciseBean) {
        GlideUtils.loadWithDefault(bean.cover, mIvPic)
        SearchKeyWordStainer.dye(mTvTitle, bean.title, keyword)
        val relativeTime = bean.relativeTime
        // The parts are joined with a middle dot, for example a relative time and category 37 give
        // the time, a dot, then that id's label. For an id with no label, getType returns an empty
        // string.
        mTvTime?.text = Tools.Strings.join(relativeTime, "·", getType(bean.category_id))

        // Items without a url open the detail page of their category, others open in the browser
        itemView.setOnClickListener {
            // A null or empty url falls through to the category routes. Each route passes the id
            // as aid and the whole bean as JSON under data. Ids 38, 39 and 41 all open the same
            // line detail screen. Any other id, including 35, starts no navigation, so the click
            // does nothing.
            if (bean.url.isNullOrEmpty()) {
                when (bean.category_id) {
                    36 -> {
                        ARouter.getInstance().build("/exercise/ExerciseClubDetailActivity")
                            .withInt("aid", bean.id)
                            .withString("data", GsonUtils.toJson(bean))
                            .navigation()
                    }
                    37 -> {
                        ARouter.getInstance().build("/exercise/ExercisePkDetailActivity")
                            .withInt("aid", bean.id)
                            .withString("data", GsonUtils.toJson(bean))
                            .navigation()
                    }
                    38,
                    41 -> {
                        ARouter.getInstance().build("/exercise/ExerciseLineDetailActivity")
                            .withInt("aid", bean.id)
                            .withString("data", GsonUtils.toJson(bean))
                            .navigation()
                    }
                    39 -> {
                        ARouter.getInstance().build("/exercise/ExerciseLineDetailActivity")
                            .withInt("aid", bean.id)
                            .withString("data", GsonUtils.toJson(bean))
                            .navigation()
                    }
                }
            } else
                ARouter.getInstance().build("/common/BrowserActivity")
                    .withString("url", bean.url)
                    .navigation()
        }
    }


    override fun initView(rootView: View) {
        mIvPic = rootView.findViewById(R.id.iv_pic)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvTime = rootView.findViewById(R.id.tv_time)
    }

    // Display label for a category id
    private fun getType(type: Int): String {
        // Ids 38 and 41 share one label. Id 35 has a label but no click route above.
        return when (type) {
            35 -> "尾巴专题"
            36 -> "深夜俱乐部"
            37 -> "尾巴PK"
            39 -> "尾巴沙龙"
            38,
            41 -> "尾巴旅行"
            else -> ""
        }
    }
}
