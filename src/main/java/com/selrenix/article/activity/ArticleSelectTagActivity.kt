/*
 * Lets the user pick a category tag for an article draft and then submits the draft. The draft
 * arrives as a parcelable extra, and its existing category, if any, is preselected in the adapter
 * once the tag list loads. The next button turns clickable after a preselection or after any item
 * click. Pressing it writes the selected id into the draft, shows a progress dialog and sends an
 * update request. On success, a refresh event is posted and the screen closes.
 */
package com.selrenix.article.activity

import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.db.ArticleDrafts
import com.app.base.event.RefreshArticleEvent
import com.app.base.ui.ToolbarActivity
import com.app.dialoglib.RxProgressDialog
import com.app.special.ClickButton
import com.app.special.OnCanClickListener
import com.selrenix.article.R
import com.selrenix.article.adapter.ArticleSelectTagAdapter
import com.selrenix.article.api.TagApiModel
import com.selrenix.article.api.UpdateApiModel
import com.selrenix.common.bean.TypeBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.EventBus

class ArticleSelectTagActivity : ToolbarActivity(), OnCanClickListener, OnErrorView,
    OnResponseView<BaseResult<Any>> {

    var mTvNext : ClickButton ?= null
    var draftCategory : TypeBean ?= null
    var recyclerView : RecyclerView ?= null
    /**
     * The draft received from the intent. Its category_id is overwritten with the selection just
     * before submitting.
     */
    var drafts: ArticleDrafts ? = null
    var mSelectTagAdapter: ArticleSelectTagAdapter? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_aritcle_select_tag
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        recyclerView = findViewById(R.id.recycler_view)
        mSelectTagAdapter = ArticleSelectTagAdapter()
        // The !! throws if the "draft" extra is missing.
        val draft : ArticleDrafts = intent.getParcelableExtra("draft")!!
        drafts = draft
        val categoryId = draft.category_id
        // For example, category_id 5 enables the button and preselects a TypeBean with id 5. A
        // value of 0 leaves the button disabled until an item is clicked.
        mTvNext?.setCanClick(categoryId > 0)
        if (categoryId > 0) {
            draftCategory = TypeBean().apply { id = categoryId }
        }
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(mSelectTagAdapter)
            .init()
        // Any item click enables the button. The callback never looks at which item was clicked.
        mSelectTagAdapter?.mOnItemClickCallback = android.view.View.OnClickListener {
            mTvNext?.setCanClick(true)
        }

    }

    override fun initEvent() {

        mTvNext?.setOnCanClickListener(this)

        // Loads the tag list, and a cached response is accepted. On error, only a toast is shown.
        getProvider(TagApiModel::class)
            .isPublish()
            .bindErrorView { code, isLoadMore, message ->
                showToast(message)
            }
            .bindView { isMore, list ->
                mSelectTagAdapter?.selectList = draftCategory
                mSelectTagAdapter?.setDatasAndNotify(list)
            }
            .byCache()
            .execute()

    }

    override fun canClick(): Boolean {

        // If nothing is selected, the draft keeps its existing category_id.
        mSelectTagAdapter?.selectList?.let {
            drafts?.category_id = it.id
        }


        // Shown before the request. It is dismissed in both onError and onResponse.
        getProvider(RxProgressDialog::class)
            .style2()
            .message("正在提交文章")
            .show()

        getProvider(UpdateApiModel::class)
            .setDrafts(drafts)
            .bindErrorView(this@ArticleSelectTagActivity)
            .bindView(this@ArticleSelectTagActivity)
            .execute()

        // Returning false keeps the button from re-enabling itself; onResponse re-enables it
        // when submission fails, and onError on a request error.
        return false
    }


    override fun onBackPressed() {
        val intent = Intent()
        val selectList = mSelectTagAdapter?.selectList
        if (selectList != null) {
            intent.putExtra("tag", selectList.id)
        }
        // Result code 1 is always set. The "tag" extra is added only when a selection exists, so
        // the caller receives it even without a submit.
        setResult(1, intent)
        super.onBackPressed()
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        getProvider(RxProgressDialog::class).dismiss()
        showToast(message)
        mTvNext?.setCanClick(true)
    }

    override fun onResponse(isLoadMore: Boolean, data: BaseResult<Any>?) {
        getProvider(RxProgressDialog::class).dismiss()
        showToast(data?.message)
        // Failure or null data keeps the screen open and re-enables the button. The server message
        // is toasted in every case.
        if (data != null && data.isSuccess) {
            EventBus.getDefault().post(RefreshArticleEvent())
            finish()
        } else {
            mTvNext?.setCanClick(true)
        }
    }

}
