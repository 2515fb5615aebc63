/*
 * Shows a product detail page in a WebView and copies the loaded ProductBean into native bottom
 * buttons. initView builds a ProductDetailModel with byCache then refresh, and its bindView
 * callback stores the bean and calls setWebData. A JSON bean passed in the data extra is rendered
 * at once as well. The stored bean is then read by favourite toggling, share parameters, button
 * clicks and the comment count. H5DetailRouterHelper receives web clicks and carries out refresh
 * and comment refresh, and a RefreshEvent on EventBus triggers a reload through it.
 */
package com.selrenix.experience.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.router.FontRouter
import com.app.base.router.GoRouter
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.experience.R
import com.selrenix.experience.api.ProductDetailModel
import com.selrenix.experience.bean.ProductBean
import com.selrenix.network.SelrenixType

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductDetailActivity : BaseDetailsActivity(), OnH5OtherClickListener
, CommonPresenter.ContentPresenterFavouriteCallback, IEventBusInit, INoImmerse{

    private var mTvGoBuy: TextView? = null

    // Filled from the "aid" intent extra by the injector and 0 if absent; serves as the model id,
    // comment and report target, and share content id.
    @JvmField
    var aid = 0

    // Null until a bean arrives from the data extra or the model; every reader checks for null
    // first.
    private var mArticleDetailBean: ProductBean? = null

    // Optional JSON form of a ProductBean from the intent, used only once in initView for an early
    // render.
    @JvmField
    var data: String? = null

    private var mRouterHelper: H5DetailRouterHelper? = null
    private var mTvApply: TextView? = null
    private var mTvOther: TextView? = null

    override val apiType: SelrenixType get() {
        return SelrenixType.PRODUCT
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_product_detail
    }

    override fun h5Name(): String {
        return "test-product-detail"
    }

    override fun onLikeForArticle(isLike: Boolean) {}

    override fun aid(): Int {
        return aid
    }

    // Called back by CommonPresenter; only a successful request flips the cached is_favourite, so
    // isFavor shows the new state without reloading.
    override fun favorite(isSuccess: Boolean) {
        if (mArticleDetailBean != null && isSuccess) {
            mArticleDetailBean!!.is_favourite = BaseResult.negationBoolean(mArticleDetailBean!!.is_favourite)
        }
    }

    // Only is_favourite == 1 counts as favoured; with no bean loaded the page reads as not
    // favoured.
    override val isFavor: Boolean get() {
        return mArticleDetailBean != null && mArticleDetailBean!!.is_favourite == 1
    }

    override fun onRefreshData() {
        if (mRouterHelper != null) {
            mRouterHelper!!.refreshData()
        }
    }

    override fun moreComment() {
        // The && stops the phone-binding check when the login check fails, so the dialog opens
        // only when both pass.
        if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            CommentDialog(context, aid, apiType.type).setCommentType("article").show()
        }
    }

    override val authorId: String? get() {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun initView() {
        super.initView()
        // The two status views share one spot; setWebData shows exactly one of them for each
        // status.
        mTvApply = findViewById<TextView>(R.id.tv_shenqing)
        mTvOther = findViewById<TextView>(R.id.tv_other)
        mTvGoBuy = findViewById<TextView>(R.id.tv_buy)
        FontRouter.changeFont(true, mTvOther, mTvApply)
        val model: ProductDetailModel = getProvider(ProductDetailModel::class)
                .setId(aid)
                .bindWebView(mWebView)
                .setOnScrollChangedCallback(this)
                .bindErrorView(this)
                .bindResponseJsonView { jsonData = it }
                .bindView { _, bean ->
                    hideProgress()
                    mArticleDetailBean = bean
                    setWebData()
                }
                .byCache()
                .refresh()
        // Created after the model because the helper needs it; refresh and comment refresh go
        // through this helper.
        mRouterHelper = H5DetailRouterHelper(this, model)
        mRouterHelper!!.setOnH5OtherClickListener(this)
        mWebView!!.setNativeClickListener(mRouterHelper)

        // Renders the passed bean before any network reply; a later model response overwrites it.
        if (data != null) {
            mArticleDetailBean = GsonUtils.get(data, ProductBean::class.java)
            setWebData()
        }
    }

    private fun setWebData() {
        // With no bean, the buy button is hidden and the status buttons keep their current state.
        if (mArticleDetailBean == null){
            Tools.Views.hideView( mTvGoBuy)
            return
        }
        val bean = mArticleDetailBean!!
        if (mTvComment != null) {
            mTvComment!!.setNumber(bean.commentnum)
        }

        // Buy is visible only when sale_url is non-empty; onClick opens that URL.
        Tools.Views.showView( mTvGoBuy,!TextUtils.isEmpty(bean.sale_url))

        // The bottom button shown depends on the sign-up status
        when (bean.sign_status) {
            // Statuses 0, 1 and 2 show only the label view; 3 and 4 show the apply button with
            // list wording; any other value, for example -1, shows the apply button with apply
            // wording.
            0 -> {
                mTvOther?.visibility = View.VISIBLE
                mTvApply?.visibility = View.GONE
                mTvOther?.text = "未开始"
            }
            1 -> {
                mTvOther?.visibility = View.VISIBLE
                mTvApply?.visibility = View.GONE
                mTvOther?.text = "已申请"
            }
            3, 4 -> {
                mTvApply?.visibility = View.VISIBLE
                mTvOther?.visibility = View.GONE
                mTvApply?.text = "查看名单"
            }
            2 -> {
                mTvOther?.visibility = View.VISIBLE
                mTvApply?.visibility = View.GONE
                mTvOther?.text = "名单筛选中"
            }
            else -> {
                mTvApply?.visibility = View.VISIBLE
                mTvOther?.visibility = View.GONE
                mTvApply?.text = "立即申请"
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Only the apply and buy views get click handling here; the label view stays inert.
        setOnClick(mTvApply,mTvGoBuy)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Status 3 opens the roll screen with the bean's id; -1 opens the apply screen after a
            // login check, passing jsonData; other values such as 0 or 5 do nothing.
            R.id.tv_shenqing     -> when (mArticleDetailBean?.sign_status) {
                2, 3, 4 -> kotlin
                        .run {
                    ARouter.getInstance().build("/testly/TestRollActivity")
                .withInt("aid", mArticleDetailBean?.id!!)
                .navigation() }
                -1   -> if (LoginUtils.checkIsLogin(this)) {
                    ARouter.getInstance().build("/testly/TestApplyActivity").withString("data", jsonData).navigation()
                }
                else -> {
                }
            }
            // Inside apply, this is the non-null sale_url string; a null bean or URL skips the
            // call.
            R.id.tv_buy-> mArticleDetailBean?.sale_url?.apply {
                GoRouter.openIntent(context,this)
            }
            else -> {
            }
        }
    }

    override fun getShareListener(): IShareListener {
        // Passes the current favourite state to CommonPresenter, which reports the result back
        // through favorite().
        return IShareListener {
            if (mArticleDetailBean != null) {
                CommonPresenter(aid, apiType).favourite(mArticleDetailBean!!.is_favourite == 1, this@ProductDetailActivity)
            }
        }
    }

    override fun getMoreListener(): SimpleMoreListener {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@ProductDetailActivity, aid, true, apiType.type).show()
            }
        }
    }

    // Delivered on the main thread, so the refresh can touch the WebView safely.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        onRefreshData()
    }

    // Returns null until a bean is loaded, so sharing has no parameters before then.
    override fun getShareParams(): IShareParams? {
        if (mArticleDetailBean != null) {
            // Captures the current bean; a later reload does not change an object already handed
            // out.
            val bean = mArticleDetailBean
            return object : IShareParams {
                override fun shareTitle(): String? {
                    return bean!!.title
                }

                override fun shareContent(): String? {
                    return bean!!.content
                }

                override fun shareImage(): String? {
                    return bean!!.cover
                }

                override fun getContentId(): Int {
                    return aid
                }

                /**
                 * contentId is aid, so for aid 42 the link is Api.EXPERIENCE_PRODUCT_URL followed
                 * by "42".
                 */
                override fun shareUrl(): String? {
                    return Api.EXPERIENCE_PRODUCT_URL + contentId
                }

                override fun shareHeader(): String? {
                    return "在数字尾巴的众测产品"
                }
            }
        }
        return null
    }

    // Delegates to the helper and does nothing if initView has not yet created it.
    override fun refreshComment() {
        if (mRouterHelper != null) {
            mRouterHelper!!.refreshComment()
        }
    }
}
