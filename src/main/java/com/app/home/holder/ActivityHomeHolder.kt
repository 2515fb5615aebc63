/*
 * Binds a home section whose "more" label opens the exercise home screen through ARouter with
 * position 3. Shared fields and binding come from BaseHomeHolder.
 */
package com.app.home.holder

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.home.bean.HomeBean
import com.selrenix.home.R

class ActivityHomeHolder(itemView: View) : BaseHomeHolder(itemView) {
    private lateinit var tvMore: TextView
    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)

        tvMore.setOnClickListener {
            ARouter.getInstance().build("/exercise/ExerciseHomeActivity")
                .withInt("position", 3)
                .navigation()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // tvMore is lateinit, so this must run before onBindData sets its listener.
        tvMore = findViewById(R.id.tv_more) as TextView
    }
}
