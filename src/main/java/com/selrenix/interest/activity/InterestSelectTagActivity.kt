/*
 * Lets the user pick one interest tag from a list and returns it to the calling screen.
 * Preselected tags arrive in the "data" extra. The adapter holds the single current selection, and
 * a header row stands for choosing no tag, with its check mark toggled by item and header clicks.
 * Labels load in initData, and the next button, once enabled, sends the selection back as a result
 * and finishes.
 */
package com.selrenix.interest.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.popup.CommonPopupWindow
import com.app.base.ui.ToolbarActivity
import com.app.special.ClickButton
import com.app.special.OnCanClickListener
import com.app.tool.Tools
import com.selrenix.common.bean.TypeBean
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestSelectTagAdapter2
import com.selrenix.interest.api.TypeListApi
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper

class InterestSelectTagActivity : ToolbarActivity(), OnCanClickListener {
    var interestSelectTagAdapter: InterestSelectTagAdapter2? = null
    var mTvNext: ClickButton? = null
    var recyclerView: RecyclerView? = null
    /**
     * Tags passed in by the caller; null or empty means no tag was preselected.
     */
    var selleList: ArrayList<TypeBean>? = null


    override fun setContentView2() {
        setContentView(R.layout.activity_interest_select_tag2)
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        recyclerView = findViewById(R.id.recycler_view)
        interestSelectTagAdapter = InterestSelectTagAdapter2()
        selleList = intent?.getParcelableArrayListExtra("data")
        RecyclerHelper.with(recyclerView).linearManager().adapter(interestSelectTagAdapter)
                .init()
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_interest_select_tag1,
            recyclerView, false
        )
        val ivSelect = view.findViewById<View>(R.id.iv_select)
        // With nothing preselected, the header's no-tag check mark starts visible.
        if (Tools.Empty.isEmpty(selleList)) {
            Tools.Views.showView(ivSelect)
        } else {
            Tools.Views.hideView(ivSelect)
        }
        // Picking any list item moves the check mark off the header.
        interestSelectTagAdapter?.setOnItemClickCallback {
            Tools.Views.hideView(ivSelect)
        }
        // Tapping the header clears the adapter's selection and marks the no-tag choice instead.
        view.setOnClickListener {
            interestSelectTagAdapter?.clearSelect()
            Tools.Views.showView(ivSelect)
        }
        interestSelectTagAdapter?.addHeader(view)

        // The tag tip popup is shown only once
        if (!Tools.Sp.getInfo("interestTagTip", false)) {
            // The flag is stored before the delayed popup runs, so later launches skip this block.
            Tools.Sp.save("interestTagTip", true)
            // The tip is posted after 500 ms and anchored 10 dp below the toolbar title. It closes
            // on a tap or through setAutoDismiss(5000).
            Tools.Handlers.postDelayed({
                CommonPopupWindow.builder(context).setView(R.layout.popup_window_tip)
                    .matchWidth().setViewInflateListener (CommonPopupWindow.ViewInflater { popupWindow, contentView ->
                        val tipText: TextView = contentView.findViewById(R.id.tv_tip)
                        tipText.text = "发布动态可选择标签"
                        contentView.setOnClickListener(View.OnClickListener { popupWindow.dismiss() })
                    })
                    .setAutoDismiss(5000)
                    .create().showAsDropDown(
                        toolbarHelper?.mTvTitle, 0, AdapterUtils.dp2px(10f))
            }, 500)
        }
    }

    override fun initEvent() {
        mTvNext?.setOnCanClickListener(this)
    }

    override fun initData() {
        getProvider(TypeListApi::class).myLabel()
                .bindView(object : OnResponseView<BaseResult<TypeBean>> {
                    override fun onResponse(success: Boolean, result: BaseResult<TypeBean>?) {
                        // The next button is enabled on every response, whether or not success is
                        // true.
                        mTvNext?.setCanClick(true)
                        // selectList holds one tag, so each pass overwrites it; with [a, b] passed
                        // in, b ends up selected.
                        selleList.orEmpty().forEach {
                            interestSelectTagAdapter?.selectList = it
                        }
                        interestSelectTagAdapter?.setDatasAndNotify(result?.items)
                    }
                })
                .bindErrorView(object : OnErrorView {
                    override fun onError(code: Int, cancelled: Boolean, message: String?) {
                        showToast(message)
                    }
                })
                .byCache().execute()
    }

    override fun canClick(): Boolean {
        val intent = Intent()
        // With no selection, the result intent carries no "data" extra; otherwise it carries a
        // one-element list.
        interestSelectTagAdapter?.selectList?.let {
            intent.putParcelableArrayListExtra("data", ArrayList<TypeBean?>().apply {
                add(it)
            })
        }
        // RESULT_OK is sent in both cases.
        setResult(Activity.RESULT_OK, intent)
        finish()
        return true
    }


}
