/*
 * Shows an album at once from whatever the intent holds, then refreshes it from the server.
 * initView fills the header with the passed bean, if there is one, and places the picture fragment
 * for aid. initData loads the album by aid through SpecialDetailApi and puts the result into the
 * same header and toolbar title, or shows the error as a toast.
 */
package com.selrenix.whaleimage.activity

import android.widget.FrameLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.api.SpecialDetailApi
import com.selrenix.whaleimage.bean.SpecialItemsBean
import com.selrenix.whaleimage.fragment.WhalePictureSpecialFragment
import com.selrenix.whaleimage.holder.WhalePictureAlbumDetailsHeadHolder

/**
 * One wallpaper album: its header (picture, title, text) and its pictures. The album comes as the
 * bean under "data" in the "Bundle" extra, or as an "aid" extra from a route or link.
 */
class WhalePictureAlbumDetailsActivity : ToolbarActivity() {

    private var aid = 0
    private var headHolder: WhalePictureAlbumDetailsHeadHolder? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_album_details
    }

    override fun initView() {
        // The bean is optional; with neither the bean nor an "aid" extra, aid stays 0 and both the
        // fragment and the request use 0.
        val bean = intent.getBundleExtra("Bundle")?.getSerializable("data") as SpecialItemsBean?
        aid = bean?.id ?: intent.getIntExtra("aid", 0)
        headHolder = WhalePictureAlbumDetailsHeadHolder.newConstructor(context).also {
            findViewById<FrameLayout>(R.id.fl_header).addView(it.itemView)
            // A null bean is passed as is; the loaded item replaces it later.
            it.setData(bean)
        }
        bean?.title?.let { toolbarHelper?.setTitle(it) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, WhalePictureSpecialFragment.newConstructor(aid, false))
            .commit()
    }

    override fun initData() {
        getProvider(SpecialDetailApi::class).setId(aid)
            .bindView { _, item ->
                headHolder?.setData(item)
                item?.title?.let { toolbarHelper?.setTitle(it) }
            }
            .bindErrorView { _, _, s -> showToast(s) }
            .execute()
    }
}
