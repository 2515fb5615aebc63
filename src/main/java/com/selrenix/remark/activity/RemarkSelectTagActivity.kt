/*
 * Lets the user pick up to five tags for the product given by the "id" extra and returns them as
 * the result under "data". initData loads the tags through RemarkTagApi and preselects those whose
 * ids match the incoming "data" list. The selection listener then rebuilds selectList from
 * positions in the loaded list, and canClick sends selectList back with RESULT_OK.
 */
package com.selrenix.remark.activity

import android.app.Activity
import android.content.Intent

import com.app.base.ui.ToolbarActivity
import com.app.special.ClickButton
import com.app.special.OnCanClickListener
import com.app.tool.Tools
import com.selrenix.common.bean.TagsBean
import com.selrenix.commonview.adapter.SelectTagsAdapter
import com.selrenix.remark.R
import com.selrenix.remark.api.RemarkTagApi
import com.zhy.view.flowlayout.TagFlowLayout

class RemarkSelectTagActivity : ToolbarActivity(), OnCanClickListener {
    var mTvNext: ClickButton? = null
    override fun contentLayoutRes(): Int {
        return R.layout.activity_remark_select_tag2
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        mFlowLayout = findViewById(R.id.flow_layout)
        selectList = ArrayList()
        // Takes the caller's prior selection; when the caller sends no "data" extra an empty
        // list is kept so the listener and result still carry the selection.
        selectList = intent.getParcelableArrayListExtra<TagsBean>("data") ?: ArrayList()
        // Defaults to 0 when there is no "id" extra; initData passes it to the tag API.
        product_id = intent.getIntExtra("id", 0)
    }

    override fun initEvent() {
        mTvNext?.setOnCanClickListener(this)
        mFlowLayout?.setMaxSelectCount(5)
        // The listener gets the whole set of selected positions, so selectList is cleared and
        // rebuilt; a position is skipped while list is not yet loaded.
        mFlowLayout?.setOnSelectListener { selectPosSet: Set<Int?> ->
            mTvNext?.setCanClick(!Tools.Empty.isEmpty(selectPosSet))
            selectList?.clear()
            for (pos in selectPosSet) {
                val bean = list?.get(pos!!)
                if (bean != null) {
                    selectList?.add(bean)
                }
            }
        }
    }

    var mFlowLayout: TagFlowLayout? = null
    var list: List<TagsBean>? = null
    var selectList: ArrayList<TagsBean>? = null
    var product_id = 0
    override fun initData() {
        val api = getProvider(RemarkTagApi::class).setId(product_id)
        api.bindView { isLoadMore: Boolean, data: List<TagsBean>? ->
            list = data
            mFlowLayout?.setAdapter(SelectTagsAdapter.createTag(this, list))
            // Mark the tags that were already chosen as selected
            val selectSet: MutableSet<Int> = LinkedHashSet()
            if (null != list) {
                list?.forEachIndexed { index, bean ->
                    selectList?.forEach {
                        if (it.id == bean.id) {
                            selectSet.add(index)
                        }
                    }
                }
            }
            mFlowLayout?.getAdapter()?.setSelectedList(selectSet)
            mTvNext?.setCanClick(!selectSet.isEmpty())
        }
                .bindErrorView { _, _, msg: String? ->
                    showToast(msg)
                }
                .byCache()
                .execute()
    }

    override fun canClick(): Boolean {
        val intent = Intent()
        intent.putParcelableArrayListExtra("data", selectList)
        // If the user never changes the selection, selectList is still the incoming list,
        // including tags that matched nothing loaded.
        setResult(Activity.RESULT_OK, intent)
        finish()
        return true
    }
}
