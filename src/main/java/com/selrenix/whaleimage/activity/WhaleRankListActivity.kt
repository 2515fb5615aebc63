/*
 * Shows a whale-picture ranking screen with four tabbed pages, switching between a download
 * ranking and a praise ranking by a boolean read from the launching bundle. initView binds the
 * more button, indicator and pager, which bindIndicator and bindViewPager then return. The inner
 * adapter fills the pager, and each page fragment gets the same flag plus its tab position. The
 * more action opens a share menu with this activity as callback, and the share parameters pick
 * titles and URL by the same flag while caching a rendered PNG as the share image.
 */
package com.selrenix.whaleimage.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.app.base.Api
import com.app.base.config.CacheConfig
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.tool.Tools
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.fragment.WhaleRankListFragment
import com.skin.libs.SkinManager
import java.security.MessageDigest

class WhaleRankListActivity : ToolbarActivity(), IIndicatorPager, InitTitle, ShareCallback {

    /**
     * Read on first access and then fixed for the activity's lifetime; a missing extra reads as
     * false, which selects the praise ranking.
     */
    private val mIsDown by lazy {
        getBundle().getBoolean(DOWN_EXTRA)
    }

    override fun initTitle(): String {
        return if (mIsDown) "鲸图下载榜"
        else "最赞鲸图榜"
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_rank_list
    }

    lateinit var mIvMore: ImageView
    lateinit var mIndicator: FixedIndicatorView
    lateinit var mViewPager: ViewPager

    /**
     * Must run before bindIndicator or bindViewPager is used, since reading a lateinit field that
     * was never assigned throws.
     */
    override fun initView() {
        mIvMore = findViewById(R.id.iv_more)
        mIndicator = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
    }

    override fun bindIndicator(): FixedIndicatorView {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return WhalePictureRankListAdapter(supportFragmentManager)
    }

    /**
     * Registers this activity as the dialog's ShareCallback, so the share parameters and listeners
     * below are what the menu can query.
     */
    override fun actionMore() {
        getProvider(ShareMenuDialog::class)
            .setType(0).setCallback(this)
            .show()
    }

    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun shareHeader(): String {
                return if (mIsDown) "数字尾巴的鲸图下载榜"
                else "数字尾巴的最赞鲸图榜"
            }

            override fun shareTitle(): String {
                return if (mIsDown) "鲸图下载榜"
                else "最赞鲸图榜"
            }

            override fun shareContent(): String {
                return if (mIsDown) "鲸图下载榜"
                else "最赞鲸图榜"
            }

            override fun shareImage(): String {
                // The cache key comes from this fixed string, not from mIsDown, so both rankings
                // share one cached file. The drawable is rendered and saved only when that file is
                // missing or empty, and later calls return the existing path.
                val pic = "鲸图下载榜"
                val file = CacheConfig.createCacheImageFile(pic.md5())
                if (file.exists() && file.length() > 0L){
                    return file.absolutePath
                }
                val bitmap = Tools.Bitmap.drawable2Bitmap(
                    SkinManager.getInstance().getDrawable(R.mipmap.whale_rank)
                )
                Tools.Bitmap.saveBitmapToPng(file.absolutePath, bitmap)
                return file.absolutePath
            }

            override fun shareUrl(): String {
                return if (mIsDown) Api.WHALE_PIC_DOWN_RANK_URL
                else Api.WHALE_PIC_PRAISE_RANK_URL

            }

            override fun getContentId(): Int {
                return 0
            }

        }
    }

    // Upper-case hex MD5 of this string, or an empty string if hashing fails
    private fun String.md5(): String = runCatching {
        val bytes = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        val hex = "0123456789ABCDEF"
        val chars = CharArray(bytes.size * 2)
        // Each byte fills two slots, high nibble first: byte 0xA7 (-89) becomes 0xFFFFFFA7 after
        // toInt, and ushr 4 plus masking gives 0xA ('A'), while masking alone gives 7. So the 16
        // digest bytes yield 32 characters.
        bytes.forEachIndexed { index, b ->
            chars[index * 2] = hex[(b.toInt() ushr 4) and 0xf]
            chars[index * 2 + 1] = hex[b.toInt() and 0xf]
        }
        String(chars)
    }.getOrDefault("")

    companion object {
        const val DOWN_EXTRA = "isDown"
    }

    inner class WhalePictureRankListAdapter(fragmentManager: FragmentManager) :
        CacheFragmentPagerAdapter(fragmentManager) {

        /**
         * Position runs from 0 to getCount()-1 in the same order as mTitle, so page 0 is the daily
         * list and page 3 the overall list.
         */
        override fun createFragmentForPage(position: Int): Fragment {
            return WhaleRankListFragment.newConstructor(mIsDown, position)
        }

        private val mTitle = arrayOf("日排行", "周排行", "月排行", "总排行")

        override fun getCount(): Int {
            return mTitle.size
        }

        /**
         * A new tab view is inflated on every call and convertView is not reused; COMPLEX_UNIT_PX
         * makes the converted size apply as raw pixels without further scaling.
         */
        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            val textSize = dp2px(18f)
            val textPadding = dp2px(11f)
            val tvTitle = view.findViewById<SelectTextView>(R.id.tv_title)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            // Each selection change passes the text view and its new state to
            // FontRouter.changeFont.
            tvTitle.setOnSelectStateChangeListener({ view, select ->
                FontRouter.changeFont(view, select)
            })
            tvTitle.gravity = Gravity.LEFT
            tvTitle.text = mTitle[position]

            if (position == 0) {
                tvTitle.setPadding(textPadding, 0, textPadding, 0)
            } else {
                tvTitle.setPadding(textPadding, 0, textPadding, 0)

            }
            return view
        }
    }

    /**
     * Returns a listener with no overridden members, so only SimpleMoreListener's own behaviour
     * applies.
     */
    override fun getMoreListener(): SimpleMoreListener {
        return  object : SimpleMoreListener() {

        }
    }

    /**
     * The lambda body is empty, so share events reach a listener that does nothing.
     */
    override fun getShareListener(): IShareListener? {
        return IShareListener{
        }
    }
}
