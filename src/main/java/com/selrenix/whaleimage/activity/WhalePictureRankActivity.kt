/*
 * A ranking screen that fills three sections, top authors, most downloaded pictures and most liked
 * pictures, from three separate requests started in initData. Each response goes to its own fill
 * method, which writes into view fields looked up in initView, so those lookups must already have
 * run when results arrive. Tapping a section container opens its full list. The toolbar more
 * action opens a share menu; that menu pulls its parameters back from this activity, including a
 * PNG cached under an MD5-derived name.
 */
package com.selrenix.whaleimage.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.Api
import com.app.base.config.CacheConfig
import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.network.request.OnErrorView
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.api.ImageListApi
import com.skin.libs.SkinManager

import java.security.MessageDigest

class WhalePictureRankActivity : ToolbarActivity(), InitTitle, ShareCallback, OnErrorView {

    private var mIvMore: ImageView? = null

    private var mIvPic: ImageView? = null
    private var mIvNo1: ImageView? = null
    private var mTvNo1: TextView? = null
    private var mIvNo2: ImageView? = null
    private var mTvNo2: TextView? = null
    private var mIvNo3: ImageView? = null
    private var mTvNo3: TextView? = null
    private var mTvSeeAll: TextView? = null
    private var mRlContent1: RelativeLayout? = null
    private var mIvDownNo2: ImageView? = null
    private var mIvDownNo1: ImageView? = null
    private var mIvDownNo3: ImageView? = null
    private var mTvSeeAllDown: TextView? = null
    private var mRlContent2: RelativeLayout? = null
    private var mIvZanNo2: ImageView? = null
    private var mIvZanNo1: ImageView? = null
    private var mIvZanNo3: ImageView? = null
    private var mTvSeeAllZan: TextView? = null
    private var mRlContent3: RelativeLayout? = null

    /**
     * Fills the author slots by list position: index 0 goes to the No1 views, 1 to No2 and 2 to
     * No3. Entries past index 2 are ignored, and a shorter list leaves the unmatched slots as the
     * layout defines them. A null list changes nothing. When an item has no author, null is passed
     * for the avatar path, name and id.
     */
    private fun rank(itemsBeans: List<PictureItemsBean>?) {

        itemsBeans?.let {
            for ((index, bean) in it.withIndex()) {
                when (index) {
                    0 -> {
                        GlideUtils.loadUserHeader(this, bean.author?.avatar_path, mIvNo1)
                        mTvNo1?.text = bean.author?.username
                        // One listener instance is shared by the avatar and the name, so tapping
                        // either opens the same user.
                        val listener =
                            OnClickUserHeaderListener(bean.author?.id)
                        mIvNo1?.setOnClickListener(listener)
                        mTvNo1?.setOnClickListener(listener)
                    }
                    1 -> {
                        GlideUtils.loadUserHeader(this, bean.author?.avatar_path, mIvNo2)
                        mTvNo2?.text = bean.author?.username
                        val listener =
                            OnClickUserHeaderListener(bean.author?.id)
                        mIvNo2?.setOnClickListener(listener)
                        mTvNo2?.setOnClickListener(listener)
                    }
                    2 -> {
                        GlideUtils.loadUserHeader(this, bean.author?.avatar_path, mIvNo3)
                        mTvNo3?.text = bean.author?.username
                        val listener =
                            OnClickUserHeaderListener(bean.author?.id)
                        mIvNo3?.setOnClickListener(listener)
                        mTvNo3?.setOnClickListener(listener)
                    }
                }
            }
        }
    }

    /**
     * Same slot mapping as rank, but each slot shows the picture's attachment URL instead of an
     * author. For example, a seven-item list fills mIvDownNo1 to mIvDownNo3 from items 0, 1 and 2
     * and drops the other four.
     */
    private fun download(itemsBeans: List<PictureItemsBean>?) {
        itemsBeans?.let {
            for ((index, bean) in it.withIndex()) {
                when (index) {
                    0 -> {
                        GlideUtils.loadWithDefault(bean.attachment?.pic_url, mIvDownNo1)
                        // The lambda captures this iteration's bean, so each slot keeps its own id
                        // after the loop has moved on. Navigation goes through the ARouter path
                        // string with the picture id passed as the int extra "aid".
                        mIvDownNo1?.setOnClickListener {
                            ARouter.getInstance()
                                .build("/whaleimage/WhaleImageDetailActivity")
                                .withInt("aid", bean.id).navigation()
                        }
                    }
                    1 -> {
                        GlideUtils.loadWithDefault(bean.attachment?.pic_url, mIvDownNo2)
                        mIvDownNo2?.setOnClickListener {
                            ARouter.getInstance()
                                .build("/whaleimage/WhaleImageDetailActivity")
                                .withInt("aid", bean.id).navigation()
                        }
                    }
                    2 -> {
                        GlideUtils.loadWithDefault(bean.attachment?.pic_url, mIvDownNo3)
                        mIvDownNo3?.setOnClickListener {
                            ARouter.getInstance()
                                .build("/whaleimage/WhaleImageDetailActivity")
                                .withInt("aid", bean.id).navigation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors download for the like slots; both methods open the same detail route with the same
     * "aid" extra.
     */
    private fun like(itemsBeans: List<PictureItemsBean>?) {
        itemsBeans?.let {
            for ((index, bean) in it.withIndex()) {
                when (index) {
                    0 -> {
                        GlideUtils.loadWithDefault(bean.attachment?.pic_url, mIvZanNo1)
                        mIvZanNo1?.setOnClickListener {
                            ARouter.getInstance()
                                .build("/whaleimage/WhaleImageDetailActivity")
                                .withInt("aid", bean.id).navigation()
                        }
                    }
                    1 -> {
                        GlideUtils.loadWithDefault(bean.attachment?.pic_url, mIvZanNo2)
                        mIvZanNo2?.setOnClickListener {
                            ARouter.getInstance()
                                .build("/whaleimage/WhaleImageDetailActivity")
                                .withInt("aid", bean.id).navigation()
                        }
                    }
                    2 -> {
                        GlideUtils.loadWithDefault(bean.attachment?.pic_url, mIvZanNo3)
                        mIvZanNo3?.setOnClickListener {
                            ARouter.getInstance()
                                .build("/whaleimage/WhaleImageDetailActivity")
                                .withInt("aid", bean.id).navigation()
                        }
                    }
                }
            }
        }
    }

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_rank
    }

    /**
     * Only the three author name labels get the bold font; the picture slots and the "see all"
     * labels keep their layout styling.
     */
    override fun initView() {
        mIvMore = findViewById(R.id.iv_more)
        mIvPic = findViewById(R.id.iv_pic)
        mIvNo1 = findViewById(R.id.iv_no1)
        mTvNo1 = findViewById(R.id.tv_no1)
        mIvNo2 = findViewById(R.id.iv_no2)
        mTvNo2 = findViewById(R.id.tv_no2)
        mIvNo3 = findViewById(R.id.iv_no3)
        mTvNo3 = findViewById(R.id.tv_no3)
        mTvSeeAll = findViewById(R.id.tv_see_all)
        mRlContent1 = findViewById(R.id.rl_content1)
        mIvDownNo2 = findViewById(R.id.iv_down_no2)
        mIvDownNo1 = findViewById(R.id.iv_down_no1)
        mIvDownNo3 = findViewById(R.id.iv_down_no3)
        mTvSeeAllDown = findViewById(R.id.tv_see_all_down)
        mRlContent2 = findViewById(R.id.rl_content2)
        mIvZanNo2 = findViewById(R.id.iv_zan_no2)
        mIvZanNo1 = findViewById(R.id.iv_zan_no1)
        mIvZanNo3 = findViewById(R.id.iv_zan_no3)
        mTvSeeAllZan = findViewById(R.id.tv_see_all_zan)
        mRlContent3 = findViewById(R.id.rl_content3)
        FontRouter.boldFont(mTvNo1, mTvNo2, mTvNo3)

    }

    /**
     * Only the three section containers are registered; the picture and author views get their own
     * listeners later in the fill methods.
     */
    override fun initEvent() {
        setOnClick(mRlContent1, mRlContent2, mRlContent3)
    }

    /**
     * The three requests are independent and each has its own tag. A failure in one goes to
     * onError while the others can still fill their sections. A null result becomes a null list,
     * which the fill method ignores.
     */
    override fun initData() {
        provider().get("rank", ImageListApi::class.java)
            .rank()
            .bindErrorView(this)
            .bindView { _, result ->
                rank(result?.items)
            }.execute()

        provider().get("downRank", ImageListApi::class.java)
            .downRank()
            .bindErrorView(this)
            .bindView { _, result ->
                download(result?.items)
            }.execute()

        provider().get("likeRank", ImageListApi::class.java)
            .likeRank()
            .bindErrorView(this)
            .bindView { _, result ->
                like(result?.items)
            }.execute()
    }

    /**
     * The download and like sections open the same list screen and differ only in the "isDown"
     * flag. true selects the download ranking, false the like ranking. The author section opens a
     * separate screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_content1 -> {
                openActivity(WhalePictureExpertActivity::class.java)
            }
            R.id.rl_content2 -> {
                val bundle = Bundle()
                bundle.putBoolean("isDown", true)
                openActivity(WhaleRankListActivity::class.java, bundle)
            }
            R.id.rl_content3 -> {
                val bundle = Bundle()
                bundle.putBoolean("isDown", false)
                openActivity(WhaleRankListActivity::class.java, bundle)
            }
        }
    }

    /**
     * The menu gets type 0 and this activity as its callback. Through the callback it asks this
     * activity for its share parameters, more listener and share listener.
     */
    override fun actionMore() {
        (getProvider(ShareMenuDialog::class) as ShareMenuDialog).setType(0)
            .setCallback(this)
            .show()
    }

    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun shareImage(): String {
                // The file name comes from hashing the fixed title, so every call resolves to the
                // same cache file. After the first save, later shares reuse that file and skip the
                // bitmap work.
                val file = CacheConfig.createCacheImageFile("鲸图排行榜".md5())
                if (file.exists()) {
                    return file.absolutePath
                }
                // On a cache miss the skin drawable is converted to a bitmap and written as PNG to
                // the same path that is returned. Resolving the drawable through SkinManager lets
                // the active skin supply the image.
                val bitmap = Tools.Bitmap.drawable2Bitmap(
                    SkinManager.getInstance().getDrawable(R.mipmap.whale_rank)
                )
                Tools.Bitmap.saveBitmapToPng(file.absolutePath, bitmap)
                return file.absolutePath
            }

            override fun shareUrl(): String {
                return Api.WHALE_PIC_RANK_URL
            }

            override fun getContentId(): Int {
                return 0
            }

            override fun shareContent(): String {
                return "鲸图排行榜"
            }

            override fun shareHeader(): String {
                return "示例社区的鲸图排行榜："
            }

            override fun shareTitle(): String {
                return "鲸图排行榜"
            }

        }
    }

    override fun getMoreListener(): SimpleMoreListener {
        return object : SimpleMoreListener() {

        }
    }

    /**
     * Serves all three requests alike. It only toasts the message; the code and isLoadMore are
     * ignored, so a failed section just stays unfilled.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
    }

    override fun getShareListener(): IShareListener {
        return IShareListener {

        }
    }

    override fun initTitle(): String {
        return "排行榜"
    }

}

// Uppercase hex MD5 of the UTF-8 bytes, or an empty string on failure.
private fun String.md5(): String = runCatching {
    val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
    val digest = MessageDigest.getInstance("MD5")
    digest.update(toByteArray(Charsets.UTF_8))
    val bytes = digest.digest()
    if (bytes != null && bytes.isNotEmpty()) {
        // Each byte becomes two hex characters, so an MD5 digest of 16 bytes gives a 32-character
        // string.
        val chars = CharArray(bytes.size shl 1)
        for ((index, b) in bytes.withIndex()) {
            // toInt sign-extends, so the mask is needed after the shift. For byte 0xAB the int is
            // 0xFFFFFFAB; ushr 4 gives 0x0FFFFFFA, and masking with 0xf leaves 0xA, which maps to
            // 'A'. The next line masks the low nibble 0xB, which maps to 'B'.
            chars[index * 2] = hexDigits[(b.toInt() ushr 4) and 0xf]
            chars[index * 2 + 1] = hexDigits[b.toInt() and 0xf]
        }
        String(chars)
    } else {
        ""
    }
}.getOrDefault("")
