/*
 * Runs a toolbar screen with two ranking tabs, each backed by a WhalePictureExpertFragment for its
 * index, inside an indicator and ViewPager. initView must find both views before bindIndicator and
 * bindViewPager hand them out. The toolbar's more action opens a ShareMenuDialog with this
 * activity as its callback, and getShareParams provides fixed title, header, content and URL. The
 * share image is a PNG in the cache, drawn from the current skin's ranking drawable the first time
 * and reused after that.
 */
package com.selrenix.whaleimage.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.app.base.Api
import com.app.base.config.CacheConfig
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
import com.selrenix.whaleimage.fragment.WhalePictureExpertFragment
import com.skin.libs.SkinManager
import java.security.MessageDigest

class WhalePictureExpertActivity : ToolbarActivity(), IIndicatorPager, InitTitle
, ShareCallback {
    private lateinit var mIndicator: FixedIndicatorView
    private lateinit var mViewPager: ViewPager

    override fun immerseRes() = R.color.colorPageBgF2

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_expert
    }

    override fun initView() {
        mIndicator = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return WhalePictureExpertAdapter(supportFragmentManager)
    }

    override fun getMoreListener(): SimpleMoreListener {
        return object : SimpleMoreListener() {

        }
    }

    override fun actionMore() {
        getProvider(ShareMenuDialog::class)
            .setType(0)
            .setCallback(this)
            .show()
    }

    // Every value except the image is constant; the content id is 0.
    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun getContentId(): Int {
                return 0
            }

            override fun shareHeader(): String {
                return "数字尾巴的鲸图达人榜："
            }

            override fun shareTitle(): String {
                return "鲸图达人榜"
            }

            override fun shareContent() = "鲸图达人榜"

            override fun shareImage(): String? {
                // the cached image is named by the upper-case MD5 hex of the title
                val fileName = runCatching {
                    val digest = MessageDigest.getInstance("MD5")
                    digest.update("鲸图达人榜".toByteArray(Charsets.UTF_8))
                    val bytes = digest.digest()
                    // Masking with 0xff keeps negative bytes at two digits: byte -1 becomes 255
                    // and prints "FF". Each of MD5's 16 bytes gives two digits, so the name is 32
                    // characters long.
                    if (bytes == null || bytes.isEmpty()) "" else bytes.joinToString("") {
                        "%02X".format(it.toInt() and 0xff)
                    }
                }.getOrDefault("")
                val file = CacheConfig.createCacheImageFile(fileName)
                // Once the file exists, it is returned as is, so later skin changes do not redraw
                // the image.
                if (file.exists()) return file.absolutePath
                val bitmap = Tools.Bitmap.drawable2Bitmap(
                    SkinManager.getInstance().getDrawable(R.mipmap.whale_rank)
                )
                // The drawable is rendered to a bitmap and saved under the same path that is
                // returned.
                Tools.Bitmap.saveBitmapToPng(file.absolutePath, bitmap)
                return file.absolutePath
            }

            override fun shareUrl(): String {
                return Api.WHALE_PIC_MAN_RANK_URL
            }

        }
    }

    override fun getShareListener() = IShareListener {

    }

    override fun bindIndicator(): FixedIndicatorView {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager {
        return mViewPager
    }

    override fun initTitle(): String {
        return "鲸图达人榜"
    }

    private inner class WhalePictureExpertAdapter(fragmentManager: FragmentManager) :
        IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        /**
         * The tab count comes from this array, so both getViewForTab and getFragmentForPage see
         * positions 0 and 1.
         */
        private val mTitle = arrayOf("今日排行", "总排行")
        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            // Inflating with no parent normally leaves the view without layout params, so the
            // width branch below usually builds new ones.
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.item_indicator, null)
            // The size is converted to pixels and set in COMPLEX_UNIT_PX, so it is not scaled a
            // second time.
            val titleTextSize = dp2px(18f)
            view.findViewById<SelectTextView>(R.id.tv_title).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
                // The font switches with each change in selection, so the active tab's text looks
                // different.
                setOnSelectStateChangeListener { textView, selected ->
                    FontRouter.changeFont(textView, selected)
                }
                text = mTitle[position]
                // The first tab gets a fixed width of 128dp and 20dp left padding; the second
                // keeps its own width with 25dp padding. Both tabs are left-aligned.
                if (position == 0) {
                    val layoutParams = view.layoutParams
                    val firstTabWidth = dp2px(128f)
                    if (layoutParams != null) {
                        layoutParams.width = firstTabWidth
                        view.layoutParams = layoutParams
                    } else {
                        view.layoutParams = ViewGroup.LayoutParams(firstTabWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    gravity = Gravity.LEFT
                    setPadding(this@WhalePictureExpertActivity.dp2px(20f), 0, 0, 0)
                } else {
                    setPadding(dp2px(25f), 0, 0, 0)
                    gravity = Gravity.LEFT
                }
            }
            return view!!
        }

        override fun getFragmentForPage(position: Int): Fragment {
            // The tab position is passed to the fragment, which decides what each ranking page
            // shows.
            return WhalePictureExpertFragment.newConstructor(position)
        }
    }
}
