/*
 * Shows album items fetched through SpecialListApi with type 1 in a spaced grid below a picture
 * header, and either replaces or extends the adapter's data on refresh and load-more. initView
 * creates the adapter and binds the views that initData uses later, so it has to run first. The
 * share menu opened from the toolbar takes its text, album link and the path of a cached PNG of
 * the header picture from this activity's ShareCallback methods.
 */
package com.selrenix.whaleimage.activity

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
import com.selrenix.whaleimage.adapter.WhalePictureAlbumAdapter
import com.selrenix.whaleimage.api.SpecialListApi
import com.selrenix.whaleimage.holder.WhaleAlbumHeaderHolder
import com.evil.recycler.helper.RecyclerHelper
import com.skin.libs.SkinManager
import java.security.MessageDigest

class WhalePictureAlbumActivity : ToolbarActivity(), InitTitle, ShareCallback {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mSmartRefreshLayout: BaseSmartRefreshLayout

    /**
     * Created in initView; the safe calls in initData's callbacks skip it while it is still null.
     */
    private var dataAdapter: WhalePictureAlbumAdapter? = null

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_album
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)

        dataAdapter = WhalePictureAlbumAdapter()
        // The value returned by setPicture is used as the holder, so the header is built in one
        // chain before the adapter is attached.
        val headerHolder = WhaleAlbumHeaderHolder.newConstructor(context).setPicture(R.mipmap.whale_ablum)
        dataAdapter?.addHeader(headerHolder?.itemView)

        // Here the adapter goes in through the builder after its header has been added, and space
        // takes two sizes, 18 dp and 20 dp, each converted to pixels.
        RecyclerHelper.with(mRecyclerView)
            .gridManager()
            .addCommonDecoration()
            .space(dp2px(18f), dp2px(20f))
            .animation()
            .adapter(dataAdapter)
            .init()

    }

    override fun initData() {
        getProvider(SpecialListApi::class)
            .setType(1)
            .bindRefreshView(mSmartRefreshLayout)
            .bindView { isLoadMore, result ->
                if (isLoadMore) {
                    // A null result or null items is passed on to the adapter as is.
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


    override fun initTitle(): String {
        return "鲸图专辑"
    }

    override fun actionMore() {
        // The menu is created with type 0, and this activity is registered as its callback before
        // it is shown.
        val dialog = getProvider(ShareMenuDialog::class)
        dialog.setType(0)
        dialog.setCallback(this).show()
    }

    override fun getShareParams(): IShareParams = object : IShareParams {
        override fun shareTitle(): String = "精选壁纸专辑"

        override fun shareHeader(): String = "数字尾巴的鲸图专辑："

        override fun shareContent(): String = "精选壁纸专辑"

        override fun getContentId(): Int = 0

        override fun shareUrl(): String = Api.WHALE_PIC_ALBUM_URL

        // The PNG is written only on the first call, then reused. Every byte fills two slots of an
        // array twice its length, so 16 MD5 bytes give 32 characters, and a byte 0x0F becomes "0F"
        // with its leading zero kept.
        override fun shareImage(): String {
            // Cached share image is named by the uppercase hex MD5 of the title
            val md5: String = kotlin.runCatching {
                val hash = MessageDigest.getInstance("MD5").digest("精选壁纸专辑".toByteArray(Charsets.UTF_8))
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
                Tools.Bitmap.drawable2Bitmap(SkinManager.getInstance().getDrawable(R.mipmap.whale_ablum))
            )
            return file.absolutePath
        }
    }
    /**
     * Empty listeners: this screen reacts to neither more-menu nor share events.
     */
    override fun getMoreListener(): SimpleMoreListener = object : SimpleMoreListener() {}
    override fun getShareListener(): IShareListener = IShareListener {}
}
