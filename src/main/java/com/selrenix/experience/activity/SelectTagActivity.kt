/*
 * Shows a set of tags for an experience draft, lets the user pick one and submits the draft with
 * that tag. The draft comes from the "draft" intent extra, and the tags come from
 * ExperienceTagsModel. Picks made in the flow layout are copied into selectList, and that list is
 * used again when the tags reload. Tapping Next builds tag_id from selectList, shows a progress
 * dialog and runs UpdateApiModel. Its callbacks are registered in initData: on success they post
 * RefreshExperienceEvent and finish, and otherwise they enable the button again.
 */
package com.selrenix.experience.activity

import com.app.base.db.ExperDrafts
import com.app.base.ui.ToolbarActivity
import com.app.dialoglib.RxProgressDialog
import com.app.special.ClickButton
import com.app.special.OnCanClickListener
import com.app.tool.Tools
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.adapter.SelectTagsAdapter
import com.selrenix.experience.R
import com.selrenix.experience.api.ExperienceTagsModel
import com.selrenix.experience.api.UpdateApiModel
import com.selrenix.experience.bean.RefreshExperienceEvent
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus

class SelectTagActivity : ToolbarActivity(), OnCanClickListener {

    /**
     * Tags from the last load. The flow layout reports positions, so they only map to the right
     * beans while this list and the adapter come from the same data.
     */
    var list: List<TypeBean>? = null

    var mTvNext: ClickButton? = null
    var mFlowLayout: TagFlowLayout? = null


    var drafts: ExperDrafts? = null
    /**
     * Kept across tag reloads. bindView uses it to restore the selection, and canClick joins its
     * ids into tag_id.
     */
    val selectList = ArrayList<TypeBean>()

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_select_tag
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        mFlowLayout = findViewById(R.id.flow_layout)
        drafts = intent.getParcelableExtra("draft")
    }

    override fun initEvent() {
        mTvNext?.setOnCanClickListener(this)
        // At most one tag can be chosen, so tag_id normally holds a single id such as "12".
        mFlowLayout?.setMaxSelectCount(1)
        mFlowLayout?.setOnSelectListener {
            // The listener gets the set of selected positions, and an empty set disables Next.
            // While list is still null, no beans are added, so selectList stays empty.
            mTvNext?.setCanClick(!Tools.Empty.isEmpty(it))
            selectList.clear()
            for (pos in it) {
                val bean = list?.get(pos)
                if (bean != null) {
                    selectList.add(bean)
                }
            }
        }

        getProvider(ExperienceTagsModel::class)
                .bindErrorView { _, b, s ->
                    showToast(s)
                }
                .bindView { b, data ->
                    list = data
                    mFlowLayout?.adapter = SelectTagsAdapter.createTag(this@SelectTagActivity, data)
                    // restore the previous selection on the freshly loaded tags
                    val families = LinkedHashSet<Int>()
                    list?.forEachIndexed { index, bean ->
                        for (s in selectList) {
                            // Beans are matched by id rather than by reference because a reload
                            // creates new bean objects. For example, if selectList holds id 7 and
                            // the new data has id 7 at index 3, families becomes {3}.
                            if (s.id  ==  bean.id) {
                                families.add(index)
                            }
                        }
                    }
                    mFlowLayout?.adapter?.setSelectedList(families)
                    // Next stays enabled only if an earlier pick is still present in the new data.
                    mTvNext?.setCanClick(families.isNotEmpty())
                }
                .byCache()
                .execute()
    }

    override fun initData() {
        // Only callbacks are registered here. The request itself runs from canClick through the
        // same getProvider(UpdateApiModel::class) call.
        getProvider(UpdateApiModel::class)
                .bindErrorView { _, b, s ->
                    showToast(s)
                    getProvider(RxProgressDialog::class).dismiss()
                    mTvNext?.setCanClick(true)
                }
                .bindView { b, data ->
                    getProvider(RxProgressDialog::class).dismiss()
                    // A null response fails this check, so it counts as a failure and the button
                    // is enabled again.
                    if (data?.isSuccess == true) {
                        showToast(data.message)
                        EventBus.getDefault().post(RefreshExperienceEvent())
                        finish()
                    } else {
                        mTvNext?.setCanClick(true)
                    }
                }

    }


    override fun canClick(): Boolean {

        // Ids are joined with a trailing comma, and then the last character is removed. For
        // example, ids 3 and 8 give "3,8," and then "3,8".
        val builder = StringBuilder()
        for (bean in selectList) {
            builder.append(bean.id).append(",")
        }
        builder.delete(builder.length - 1, builder.length)
        drafts!!.tag_id = builder.toString()

        getProvider(RxProgressDialog::class)
                .style2()
                .message("正在提交众测体验报告")
                .show()
        getProvider(UpdateApiModel::class)
                .setData(drafts).execute()
        // Returning false leaves the button unclickable while the request runs; initData
        // re-enables it on an unsuccessful response or a request error.
        return false
    }
}
