/*
 * Shows a grid of items fetched through SpecialListApi with type 2, under a header carrying a
 * fixed title and picture, and opens WhalePictureActivityDetailsActivity for a tapped item.
 * initView must run before initData, because initData binds the refresh layout and fills the
 * adapter that initView creates. The toolbar's more action opens a share menu with this activity
 * as its ShareCallback, which supplies share text, a link and the path of a cached PNG made from
 * the header picture.
 */
package com.selrenix.whaleimage.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.app.base.Api
import com.app.base.config.CacheConfig
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.adapter.WhalePictureActivityAdapter
import com.selrenix.whaleimage.api.SpecialListApi
import com.selrenix.whaleimage.bean.SpecialItemsBean
import com.selrenix.whaleimage.holder.WhaleAlbumHeaderHolder
import com.evil.recycler.helper.RecyclerHelper
import com.skin.libs.SkinManager
import java.security.MessageDigest

class WhalePictureActActivity : ToolbarActivity(), InitTitle, ShareCallback {

    /**
     * Both views are lateinit and assigned in initView, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    lateinit var mSmartRefreshLayout: BaseSmartRefreshLayout

    /**
     * Created in initView; until then the safe calls in the data callbacks do nothing.
     */
    private var dataAdapter: WhalePictureActivityAdapter? = null


    override fun initData() {
        // Type 2 here, while the album screen passes 1. The bound lambda uses isLoadMore to choose
        // between appending and replacing, and errors only show their message as a toast.
        getProvider(SpecialListApi::class)
            .setType(2)
            .bindRefreshView(mSmartRefreshLayout)
            .bindView { isLoadMore, result ->
                if (isLoadMore) {
                    // result may be null, and its items then reach the adapter as null unchanged.
                    dataAdapter?.addDatasAndNotify(result?.items)
                } else {
                    dataAdapter?.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView { _, _, msg ->
                showToast(msg)
            }
            .byCache()
            .autoRefresh()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_activity
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        dataAdapter = WhalePictureActivityAdapter()
        // Spacing is 10 dp converted to pixels, so it scales with screen density.
        val tepSpace = dp2px(10f)
        // No adapter is given to this builder; it is set directly on the view after the header has
        // been added.
        RecyclerHelper.with(mRecyclerView)
            .gridManager()
            .addCommonDecoration()
            .space(tepSpace)
            .animation()
            .init()
        // The header's itemView is registered with the adapter before the adapter is attached to
        // the list.
        val header = WhaleAlbumHeaderHolder.newConstructor(context)
        dataAdapter?.addHeader(header.setTitle("鲸图特别企划").itemView)
        header.setPicture(R.mipmap.whale_activity)
        mRecyclerView.adapter = dataAdapter
        dataAdapter?.setOnItemClickListener { view, hp, position ->
            val whaleSpecialItemsBean = hp.adapterDatas[position] as SpecialItemsBean
            val bundle = Bundle()
            // The bean travels as a Serializable under the key "data".
            bundle.putSerializable("data", whaleSpecialItemsBean)
            openActivity(WhalePictureActivityDetailsActivity::class.java, bundle)
        }
    }


    override fun initTitle(): String = "鲸图活动"

    override fun actionMore() {
        // The menu is created with type 0, and this activity is registered as its callback before
        // it is shown.
        val dialog = getProvider(ShareMenuDialog::class)
        dialog.setType(0)
        dialog.setCallback(this).show()
    }

    override fun getShareParams(): IShareParams = object : IShareParams {
        override fun shareTitle(): String = "鲸图特别企划"

        override fun shareHeader(): String = "数字尾巴的鲸图活动："

        override fun shareContent(): String = "鲸图特别企划"

        override fun getContentId(): Int = 0

        override fun shareUrl(): String = Api.WHALE_PIC_PLAN_URL

        // Returns a cached PNG path and draws the header mipmap into that file only when it does
        // not exist yet, so later shares reuse it. In the hex loop a byte 0xA7 is -89 as an Int;
        // shr 4 keeps the sign bits, and masking with 0xf leaves 10, giving 'A', while the low
        // nibble gives '7'.
        override fun shareImage(): String {
            // Cached share image is named by the uppercase hex MD5 of the title
            val md5: String = kotlin.runCatching {
                val hash = MessageDigest.getInstance("MD5").digest("鲸图特别企划".toByteArray(Charsets.UTF_8))
                val digits = "0123456789ABCDEF"
                val chars = CharArray(hash.size * 2)
                hash.forEachIndexed { index, b ->
                    chars[index * 2] = digits[(b.toInt() shr 4) and 0xf]
                    chars[index * 2 + 1] = digits[b.toInt() and 0xf]
                }
                String(chars)
            }.getOrElse { "" }
            val file = CacheConfig.createCacheImageFile(md5)
            if (file.exists()) {
                return file.absolutePath
            }
            Tools.Bitmap.saveBitmapToPng(
                file.absolutePath,
                Tools.Bitmap.drawable2Bitmap(SkinManager.getInstance().getDrawable(R.mipmap.whale_activity))
            )
            return file.absolutePath
        }
    }
    /**
     * Both listeners are empty, so more-menu and share events need no handling here.
     */
    override fun getMoreListener(): SimpleMoreListener = object : SimpleMoreListener() {}
    override fun getShareListener(): IShareListener = IShareListener {}
}
