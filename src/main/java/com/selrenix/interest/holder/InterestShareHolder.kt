/*
 * Binds an interest item that reposts another post: its own content with keyword highlighting,
 * then the quoted post's content, author, publish date and up to nine images placed in fixed
 * slots. Each image slot opens a full-screen browser over the quoted post's whole path list at
 * that slot's index, and each tap also sends a view request for the item. The item and the share
 * block both route to the interest detail screen: the first passes this item's id and bean, the
 * second passes only the quoted id. initView must run before onBindData.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.activity.DGOpenImageActivity
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.view.GifRoundImageView
import com.selrenix.interest.R
import com.selrenix.interest.api.ViewsImageApi
import com.selrenix.interest.bean.InterestBean
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType

class InterestShareHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic1: GifRoundImageView? = null
    private var ivPic2: GifRoundImageView? = null
    private var ivPic3: GifRoundImageView? = null
    private var ivPic4: GifRoundImageView? = null
    private var ivPic5: GifRoundImageView? = null
    private var ivPic6: GifRoundImageView? = null
    private var ivPic7: GifRoundImageView? = null
    private var ivPic8: GifRoundImageView? = null
    private var ivPic9: GifRoundImageView? = null
    private var tvContent: TextView? = null
    private var rlShare: View? = null


    override fun onBindData(data: InterestBean) {
        super.onBindData(data)
        ContentHelper.setInterestContent(tvContent, data.content, data.keyword)
        // Everything in this block, the images included, is skipped when quotedrow is null.
        data.quotedrow?.let {
            ContentHelper.setInterestContent(tvShareContent, it.content, data.keyword)
            tvShareName?.text = it.author?.username
            tvShareTime?.text = Tools.Time.formatTimeStatus(it.created_at * 1000, "yyyy-MM-dd") + " 发布了动态"
            tvShareName?.setOnClickListener {
                GoRouter.lookUser(data.quotedrow?.author?.id)
            }
            // Holds every quoted image path, including any past the ninth, and all slot handlers
            // share it as the browser's list.
            var list: ArrayList<String> = arrayListOf()
            it.imgs_url?.forEach {
                list.add(it.path)
            }
            // Image n goes to slot n+1; e.g. the third image (index 2) lands in ivPic3 and opens
            // the browser at position 2. Indices 9 and above match no branch, so only the first
            // nine images get a slot.
            var index = 0
            it.imgs_url?.forEach {
                when (index) {
                    0 -> {
                        ivPic1?.setImagePath(it.path)
                        ivPic1?.setOnClickListener {
                            goImageBrowser(data, list, 0)
                        }
                    }
                    1 -> {
                        ivPic2?.setImagePath(it.path)
                        ivPic2?.setOnClickListener {
                            goImageBrowser(data, list, 1)
                        }
                    }
                    2 -> {
                        ivPic3?.setImagePath(it.path)
                        ivPic3?.setOnClickListener {
                            goImageBrowser(data, list, 2)
                        }
                    }
                    3 -> {
                        ivPic4?.setImagePath(it.path)
                        ivPic4?.setOnClickListener {
                            goImageBrowser(data, list, 3)
                        }
                    }
                    4 -> {
                        ivPic5?.setImagePath(it.path)
                        ivPic5?.setOnClickListener {
                            goImageBrowser(data, list, 4)
                        }
                    }
                    5 -> {
                        ivPic6?.setImagePath(it.path)
                        ivPic6?.setOnClickListener {
                            goImageBrowser(data, list, 5)
                        }
                    }
                    6 -> {
                        ivPic7?.setImagePath(it.path)
                        ivPic7?.setOnClickListener {
                            goImageBrowser(data, list, 6)
                        }
                    }
                    7 -> {
                        ivPic8?.setImagePath(it.path)
                        ivPic8?.setOnClickListener {
                            goImageBrowser(data, list, 7)
                        }
                    }
                    8 -> {
                        ivPic9?.setImagePath(it.path)
                        ivPic9?.setOnClickListener {
                            goImageBrowser(data, list, 8)
                        }
                    }
                }
                index++
            }
        }
        RxView.debounceClick(itemView).subscribe {
            ARouter.getInstance().build("/interest/InterestDetailActivity")
                    .withInt("aid", data.id)
                    .withObject("data", data)
                    .navigation()
        }

        // This uses the same route as the item click but passes only the quoted id, or 0 without
        // quotedrow, and no data object.
        RxView.debounceClick(rlShare).subscribe {
            ARouter.getInstance().build("/interest/InterestDetailActivity")
                    .withInt("aid", data.quotedrow?.id ?: 0)
                    .navigation()
        }
    }

    /**
     * Opens the browser at position within list, then reports a view for the outer bean's id
     * rather than the quoted post's id.
     */
    private fun goImageBrowser(bean: InterestBean, list: ArrayList<String>, position: Int) {
        // Slot views are passed in slot order with nulls dropped, as the views the browser opens
        // from.
        val viewList = arrayListOf(ivPic1, ivPic2, ivPic3, ivPic4, ivPic5, ivPic6, ivPic7, ivPic8, ivPic9).filterNotNull()
        OpenImage.with(itemView.context)
            .setOpenImageActivityCls(DGOpenImageActivity::class.java)
            .setImageUrlList(list, MediaType.IMAGE)
            .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
            .setClickImageViews(viewList)
            .setClickPosition(position)
            .show()
        ViewsImageApi().setId(bean.id).execute()
    }

    /**
     * created_at times 1000 is formatted as yyyy-MM-dd and joined with the fixed suffix.
     */
    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 分享")
    }

    /**
     * Looks up the nine image slots, the content view and the share block, all of which onBindData
     * relies on. Any id that is not found stays null and is skipped by the safe calls.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = findViewById(R.id.iv_pic1)
        ivPic2 = findViewById(R.id.iv_pic2)
        ivPic3 = findViewById(R.id.iv_pic3)
        ivPic4 = findViewById(R.id.iv_pic4)
        ivPic5 = findViewById(R.id.iv_pic5)
        ivPic6 = findViewById(R.id.iv_pic6)
        ivPic7 = findViewById(R.id.iv_pic7)
        ivPic8 = findViewById(R.id.iv_pic8)
        ivPic9 = findViewById(R.id.iv_pic9)
        tvContent = findViewById(R.id.tv_content)
        rlShare = findViewById(R.id.rl_share)
    }
}
