/*
 * Lets the user pick one tag from a list loaded through TagsApiModel and returns it to the caller.
 * initView puts the adapter in a linear list and keeps the Next button disabled until the adapter
 * reports an item click. initData fills the adapter, and pressing Next puts the selection's id
 * into a result intent under "id", then finishes.
 */
package com.selrenix.whaleimage.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.ToolbarActivity
import com.app.special.ClickButton
import com.app.special.OnCanClickListener
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.adapter.ImageSelectTagAdapter2
import com.selrenix.whaleimage.api.TagsApiModel
import com.evil.recycler.helper.RecyclerHelper

class ImageSelectTagActivity : ToolbarActivity(), OnCanClickListener {
    var mSelectTagAdapter: ImageSelectTagAdapter2? = null
    var mTvNext: ClickButton? = null
    var recyclerView: RecyclerView? = null
    override fun contentLayoutRes(): Int {
        return R.layout.activity_image_select_tag2
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        recyclerView = findViewById(R.id.recycler_view)
        mSelectTagAdapter = ImageSelectTagAdapter2()
        // Starts disabled so no result can be sent before any item has been tapped.
        mTvNext?.setCanClick(false)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(mSelectTagAdapter)
            .init()
        mSelectTagAdapter?.setOnItemclickCallback {
            mTvNext?.setCanClick(true)
        }
    }

    override fun initEvent() {
        mTvNext?.setOnCanClickListener(this)
    }

    override fun initData() {
        getProvider(TagsApiModel::class)
            .bindView { _, list -> mSelectTagAdapter?.setDatasAndNotify(list) }
            .bindErrorView { _: Int, _: Boolean, message: String? -> showToast(message) }
            .byCache().execute()
    }

    override fun canClick(): Boolean {
        val intent = Intent()
        // When the adapter holds no selection, the intent carries no "id", and
        // PublishPictureActivity then reads the default 0.
        mSelectTagAdapter?.selectList?.let {
            intent.putExtra("id", it.id)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
        return true
    }
}
