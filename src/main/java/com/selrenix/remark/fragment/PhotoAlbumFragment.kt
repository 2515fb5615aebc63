/*
 * Shows an item's album as a two-column grid, paged through a RemarkImageApi provider bound to the
 * pull-to-refresh layout. The album type and item id are read when the adapter and provider are
 * built, so setAlbumType and setProductId only take effect if called before initRecyclerView and
 * onFragmentCreated. Each page of results goes to the adapter and is also mirrored into phoneList
 * as URLs. That list stays index-aligned with the adapter so a tapped position can be handed to
 * the image viewer. Type 0 opens the video player for the tapped item; any other type opens the
 * image viewer.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.BaseResult
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.QiniuImageUtils
import com.selrenix.common.bean.ImagePath
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.adapter.PhotoAlbumAdapter
import com.selrenix.remark.api.RemarkImageApi
import com.evil.recycler.helper.RecyclerHelper

class PhotoAlbumFragment : RecyclerViewFragment(), OnReloadListener {

    private var dataAdapter: PhotoAlbumAdapter? = null
    private var mType: Int = 0
    private var aid: Int = 0

    /**
     * Preview URLs in the same order as the adapter's items; rebuilt on refresh and extended on
     * load-more.
     */
    private val phoneList = ArrayList<String>()

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = PhotoAlbumAdapter(mType)
        var mHorizontalSpace = dp2px(0.5f)
        // The negative horizontal padding equals the grid spacing, so the spacing does not narrow
        // the outer edges of the grid.
        recyclerView.setPadding(-mHorizontalSpace, 0, -mHorizontalSpace, 0)
        RecyclerHelper.with(recyclerView)
                .gridManager()
                .spanCount(2)
                .addSpaceDecoration()
                .space(mHorizontalSpace)
                .adapter(dataAdapter as RecyclerView.Adapter<*>)
                .init()
        dataAdapter?.setOnItemClickListener { _, holder, position ->
            val path = holder.adapterDatas[position] as ImagePath
            if (mType == 0) {
                ARouter.getInstance().build("/video/VideoPlay")
                        .withString("path", path.path).navigation()
            } else {
                // The viewer gets the whole phoneList, and position selects the start, which
                // relies on phoneList matching the adapter index for index.
                ARouter.getInstance().build("/common/ImageManagerActivity")
                        .withStringArrayList("mList", phoneList)
                        .withInt("mPosition", position)
                        .withBoolean("hasDelete", false).navigation()
            }
        }
    }

    override fun onFragmentCreated() {
        getProvider(RemarkImageApi::class)
                .setId(aid).setType(mType)
                .bindRefreshView(smartRefreshLayout)
                .bindView { load: Boolean, items: BaseResult<ImagePath>? ->
                    if (load) {
                        dataAdapter?.addDatasAndNotify(items?.items) //添加模式
                    } else {
                        dataAdapter?.setDatasAndNotify(items?.items) //设置模式
                        // Cleared only on refresh, after the adapter is replaced, so the first
                        // page starts a fresh list; load-more appends instead.
                        phoneList.clear()
                    }

                    items?.items?.forEach { path ->
                        if (path.recycleType() == 0) {
                            phoneList.add(path.path)
                        } else {
                            phoneList.add(QiniuImageUtils.getVideoPicUrl(path.path))
                        }
                    }
                }
                .bindErrorView { _, _, msg ->
                    showToast(msg)
                }
    }

    override fun onReload() {
        onRefresh()
    }

    override fun lazyToLoad() {
        // Fetches only when nothing has been loaded yet, so showing the fragment again keeps the
        // existing grid.
        if (dataAdapter == null || dataAdapter!!.isRealEmpty) {
            onRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    fun setAlbumType(type: Int) {
        mType = type
    }

    fun setProductId(aid: Int) {
        this.aid = aid
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
