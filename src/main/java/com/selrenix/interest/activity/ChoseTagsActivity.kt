/*
 * Lets the user pick one of their own labels, or none, and returns that pick to the caller as an
 * activity result. The incoming "data" extra marks the current pick. It is read in initView and
 * handed to the adapter in initData before the list is filled. A tap on a row or on the header
 * ends the screen through onResult.
 */
package com.selrenix.interest.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.common.bean.TypeBean
import com.selrenix.interest.R
import com.selrenix.interest.adapter.ChoseTagsAdapter
import com.selrenix.interest.api.TypeListApi
import com.evil.recycler.helper.RecyclerHelper

class ChoseTagsActivity : ToolbarActivity() {
    var choseTag: TypeBean? = null
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    val adapter = ChoseTagsAdapter()
    override fun contentLayoutRes(): Int {
        return R.layout.activity_interest_select_tag
    }

    override fun initView() {
        choseTag = intent?.getParcelableExtra<TypeBean>("data")
        RecyclerHelper.with(recyclerView).linearManager().adapter(adapter).init()
        val headView = layoutInflater(R.layout.layout_interest_chose_tag_header, recyclerView)
        // The header row stands for "no tag", so its check mark is shown only when no tag came in.
        Tools.Views.showView(headView.findViewById(R.id.iv_select), choseTag == null)
        adapter.setOnItemClickCallback {
            onResult()
        }
        headView.setOnClickListener {
            // Cleared before onResult, which reads the adapter's pick, so the header tap returns
            // no tag.
            adapter.clearSelect()
            onResult()
        }
        adapter.addHeader(headView)
    }

    override fun initData() {
        getProvider(TypeListApi::class).myLabel()
                .bindView { _, result ->
                    adapter.setChoseTag(choseTag)
                    adapter.setDatasAndNotify(result?.items)
                }.bindErrorView { _, _, message -> showToast(message) }
                .byCache()
                .execute()
    }

    fun onResult() {
        val data = Intent()
        adapter.getChoseTag()?.let {
            data.putExtra("data", it)
        }
        // RESULT_OK is set in both cases, so the caller learns that no tag was chosen only from a
        // missing "data" extra.
        setResult(Activity.RESULT_OK, data)
        this.finish()
    }
}
