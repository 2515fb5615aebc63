/*
 * Builds a tag detail screen: a collapsing header with the tag's title, intro, follower count and
 * follow and posting entries, over a two-tab pager whose pages are React Native waterfall feeds
 * for that tag. onFragmentCreated wires the click, scroll and tab listeners, shows a loading
 * overlay, attaches the pager adapter and then calls reloadData. reloadData fetches the tag over
 * Retrofit and caches it in mTagDetailModel, which updateUI and the click handlers read; each
 * handler does nothing while that model is still null. Login events refresh the posting entry and
 * fetch again, and skin changes reapply the system bar colors.
 */
package com.selrenix.label.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.Api
import com.app.base.AdapterUtils
import com.app.base.event.LabelFollowEvent
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.BaseFragment
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.Indicator
import com.app.lib.XLoading
import com.selrenix.common.api.FocusLabelModel
import com.selrenix.common.bean.TagsBean
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.commonview.empty.LoadAdapter
import com.selrenix.label.R
import com.selrenix.network.request.OkRequest
import com.facebook.react.ReactFragment
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

class TagDetailWaterfallFragment() : BaseFragment(), IEventBusInit, OnSkinObserver {

    /**
     * The tag name is kept in the arguments, so a fragment the system recreates loads the same tag.
     */
    constructor(tagName: String) : this() {
        arguments = Bundle().apply { putString("tagName", tagName) }
    }

    /**
     * requireArguments throws if the fragment was built with the no-argument constructor and no
     * arguments were set, and the !! throws if the "tagName" key is absent, so both constructors
     * only work when the tag name was put into the arguments.
     */
    val tagName: String get() = requireArguments().getString("tagName")!!

    /**
     * Retrofit interface: the tag name is sent as the title query parameter and the body is
     * converted to TagsBean.
     */
    interface API {
        @GET("v3/tag/detail")
        fun tagDetail(@Query("title") title: String): Call<TagsBean>
    }

    private val mContentContainerView: View by lazy { findViewById(R.id.fl_content_container) }
    private val mAppBarLayout: AppBarLayout by lazy { findViewById(R.id.app_bar_layout) }
    /**
     * Lazy, so the loading wrapper around the content container is only built on the first
     * showLoading call.
     */
    private val xLoadHolder: XLoading.Holder by lazy {
        XLoading.from(LoadAdapter(R.color.colorPageBgF2))
            .wrap(mContentContainerView)
    }
    /**
     * Setting a ViewStub to VISIBLE inflates its layout in place; reloadData uses this to show the
     * not-found view.
     */
    private val mNotFoundViewStub: ViewStub by lazy { findViewById(R.id.view_stub_not_found) }

    private val mNavReturnButton: View by lazy { findViewById(R.id.iv_return) }
    private val mNavMoreButton: View by lazy { findViewById(R.id.iv_more) }
    private val mNavTitleTextView: TextView by lazy { findViewById(R.id.tv_nav_title) }

    private val mTitleTextView: TextView by lazy { findViewById(R.id.tv_title) }
    private val mIntroTextView: TextView by lazy { findViewById(R.id.tv_intro) }
    private val mCountTextView: TextView by lazy { findViewById(R.id.tv_count) }
    private val mFollowButton: View by lazy { findViewById(R.id.tv_follow) }

    private val mIndicatorView: FixedIndicatorView by lazy { findViewById(R.id.indicator) }
    /**
     * Each tab view is created once and returned again by the indicator's getView, so its selected
     * state and color stay with the view.
     */
    private val mNewTabTextView: TabTextView by lazy { TabTextView(context, "最新") }
    private val mHotTabTextView: TabTextView by lazy { TabTextView(context, "热门") }

    private val mCreationButton: View by lazy { findViewById(R.id.ll_creation) }
    private val mCreationImageView: ImageView by lazy { findViewById(R.id.iv_creation_avatar) }
    private val mCreationTextView: TextView by lazy { findViewById(R.id.iv_creation_title) }

    /**
     * requireView throws if the view does not exist yet, so this must not be touched before the
     * view is created.
     */
    private val mViewPager: ViewPager2 by lazy { requireView().findViewById(R.id.view_pager) }
    private val mAdapter: FragmentStateAdapter by lazy {
        // Bound to the child fragment manager and this fragment's lifecycle, so the feed fragments
        // are saved and restored with this fragment.
        object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment {
                return ReactFragment.Builder()
                    .setComponentName("FeedWaterfallView")
                    .setLaunchOptions(Bundle().apply {
                        // Position 0 maps to the newest scene; any other position, here only 1,
                        // maps to the hot scene.
                        putString("scene", if (position == 0) "tag_newest" else "tag_hot")
                        putString("tag", tagName)
                    })
                    .build()
            }
        }
    }

    private val mAPI: API by lazy { OkRequest.newRetrofit().create(API::class.java) }

    /**
     * Null until a response with a body arrives, and set back to null when a response comes
     * without one.
     */
    private var mTagDetailModel: TagsBean? = null

    override fun createViewRes(): Int {
        return R.layout.fragment_tag_detail_waterfall
    }

    override fun onFragmentCreated() {
        updateStatusAndNavigationBarUI()

        // listener
        mNavReturnButton.setOnClickListener(this)
        mNavMoreButton.setOnClickListener(this)
        mFollowButton.setOnClickListener(this)
        mCreationButton.setOnClickListener(this)
        // Fades the nav title in as the header collapses: with a 40px title, an offset of -20
        // gives alpha 0.5, and -60 gives 1.5, clamped to 1.
        mAppBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            val ratio = abs(verticalOffset) / mNavTitleTextView.height.toFloat()
            mNavTitleTextView.alpha = max(0F, min(1F, ratio))
        }

        // indicator
        mIndicatorView.adapter = object : Indicator.IndicatorAdapter() {
            // Must stay equal to the pager's item count of 2, or the tabs and pages no longer line
            // up.
            override fun getCount() = 2

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                return if (position == 0) mNewTabTextView else mHotTabTextView
            }
        }
        // Tapping a tab scrolls the pager; the page callback below moves the indicator back, so
        // each stays in step with the other.
        mIndicatorView.setOnItemSelectListener { _, select, _ ->
            mViewPager.setCurrentItem(select, true)
        }

        // viewpager
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mIndicatorView.setCurrentItem(position, true)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                mIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                mIndicatorView.onPageScrollStateChanged(state)
            }
        })

        // Shown before the request starts; both reloadData callbacks hide it again.
        xLoadHolder.showLoading()

        // The adapter is attached before the tag response arrives, so the feeds start loading
        // alongside the header request.
        mViewPager.adapter = mAdapter
        reloadData()
    }

    private fun reloadData() {
        mAPI.tagDetail(tagName).enqueue(object : Callback<TagsBean> {
            override fun onResponse(call: Call<TagsBean>, response: Response<TagsBean>) {
                // Retrofit returns a null body for non-2xx responses as well, so an HTTP error
                // also shows the not-found view and removes the pager pages.
                mTagDetailModel = response.body()
                if (mTagDetailModel == null) {
                    mNotFoundViewStub.visibility = View.VISIBLE
                    mViewPager.adapter = null
                } else {
                    updateUI()
                }
                xLoadHolder.hideLoading()
            }

            // On a network or conversion failure the not-found view is shown, but the pager
            // adapter stays attached.
            override fun onFailure(call: Call<TagsBean>, t: Throwable) {
                mNotFoundViewStub.visibility = View.VISIBLE
                xLoadHolder.hideLoading()
            }
        })
    }

    private fun updateUI() {
        // A local non-null copy of the model, so the field cannot change to null while the views
        // are being filled.
        val mTagDetailModel = mTagDetailModel ?: return

        // 标题
        mNavTitleTextView.text = mTagDetailModel.title
        mTitleTextView.text = "# ${mTagDetailModel.title}"

        // 介绍
        mTagDetailModel.subtitle.let {
            mIntroTextView.visibility =
                if (it.isNullOrBlank()) View.GONE else View.VISIBLE
            mIntroTextView.text = it
        }

        // 关注量
        if (mTagDetailModel.follow_num > 0) {
            mCountTextView.text = "${mTagDetailModel.follow_num}人关注"
        } else {
            mCountTextView.text = "暂无关注"
        }

        // 关注状态
        mFollowButton.visibility =
            if (mTagDetailModel.isFocus) View.GONE else View.VISIBLE

        // 发布动态
        updateCreationButtonUI()
    }

    /**
     * Called from updateUI and from onLoginEvent, so the avatar and label follow the current login
     * state.
     */
    private fun updateCreationButtonUI() {
        if (LoginUtils.isHasLogin()) {
            mCreationTextView.text = "发布动态"
            GlideUtils.loadUserHeader(context,
                LoginUtils.getInstance().myUserInfo.profile.avatar_path, mCreationImageView)
        } else {
            mCreationTextView.text = "登录账号发布动态"
            mCreationImageView.setImageResource(R.drawable.user_pic_default)
        }
    }

    private fun updateStatusAndNavigationBarUI() {
        val skinInstance = SkinManager.getInstance()
        val isHasSkin = skinInstance.isHasSkin
        // Dark status and navigation icons are used only when no skin is active, and both bars
        // take the skin's page background color.
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(true)
            .statusBarDarkFont(!isHasSkin)
            .statusBarColorInt(skinInstance.getColor(R.color.colorPageBgF2))
            .navigationBarDarkIcon(!isHasSkin)
            .navigationBarColorInt(skinInstance.getColor(R.color.colorPageBgF2))
            .init()
    }

    override fun onSkinChange(isHasSkin: Boolean) {
        updateStatusAndNavigationBarUI()
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the lazily found buttons.
        if (v == mNavReturnButton) {
            requireActivity().finish()
        } else if (v == mNavMoreButton) {
            // The share parameters read from this captured model, so the values stay fixed while
            // the dialog is open; the share URL is the base label URL followed by the id, for
            // example id 42 gives LABEL_DETAIL_URL + "42".
            val mTagDetailModel = mTagDetailModel ?: return
            // 更多
            getProvider(ShareMenuDialog::class)
                .setType(26)
                .setCallback(object : ShareCallback {
                    override fun getShareListener(): IShareListener? {
                        return null
                    }

                    override fun getMoreListener(): IMoreListener? {
                        return null
                    }

                    override fun getShareParams(): IShareParams {
                        return object : IShareParams {
                            override fun getContentId(): Int {
                                return mTagDetailModel.id
                            }

                            override fun shareTitle(): String {
                                return mTagDetailModel.title
                            }

                            override fun shareContent(): String {
                                return mTagDetailModel.subtitle
                            }

                            override fun shareImage(): String {
                                return mTagDetailModel.icon
                            }

                            override fun shareUrl(): String {
                                return Api.LABEL_DETAIL_URL + mTagDetailModel.id
                            }

                            override fun shareHeader(): String {
                                return " 在示例社区的标签 "
                            }
                        }
                    }
                }).show()
        } else if (v == mFollowButton) {
            // Follows optimistically: the local flag is set, the request is started, the event is
            // posted and the button is hidden, all without waiting for the request's result.
            if (LoginUtils.checkIsLogin(context)) {
                val mTagDetailModel = mTagDetailModel ?: return
                // 关注
                mTagDetailModel.is_focus = 1

                getProvider(FocusLabelModel::class)
                    .bindErrorViewImpl(context)
                    .setTagId(mTagDetailModel.id)
                    .setAddFollow(true)
                    .execute()

                EventBus.getDefault().post(LabelFollowEvent(true))

                mFollowButton.visibility = View.GONE
            }
        } else if (v == mCreationButton) {
            // && short-circuits, so the phone-binding check only runs once the login check has
            // passed.
            if (LoginUtils.checkIsLogin(context) && LoginUtils.checkBindPhone(context)) {
                val mTagDetailModel = mTagDetailModel ?: return
                // 跳转到发布页
                ARouter.getInstance().build("/interest/InterestPublishActivity")
                    .withInt("tagId", mTagDetailModel.id)
                    .withString("tagName", mTagDetailModel.title)
                    .navigation()
            }
        }
    }

    /**
     * EventBus's MAIN mode delivers this on the main thread, so the views can be updated here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        updateCreationButtonUI()
        // Fetches the tag again after a login so the header, including the follow button, is
        // rebuilt from a new response.
        reloadData()
    }

    /**
     * A nested, non-inner class: its updateUI only recolors this tab and never reaches the
     * fragment's updateUI.
     */
    private class TabTextView(context: Context?, text: String) : SelectTextView(context) {
        init {
            setText(text)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            // Adds 8dp of end padding to space the tabs apart.
            setPaddingRelative(0, 0, AdapterUtils.dp2px(8F), 0)
            // Recolors the tab whenever its selection changes; the call below sets the starting
            // color.
            setOnSelectStateChangeListener { _, _ ->
                updateUI()
            }
            updateUI()
        }

        fun updateUI() {
            // The selected tab uses the skin's color0F2540 and the others use colorBAC3CE, both
            // looked up through the skin manager so they follow the active skin.
            setTextColor(
                SkinManager.getInstance()
                    .getColor(
                        if (isSelected) {
                            R.color.color0F2540
                        } else {
                            R.color.colorBAC3CE
                        }
                    )
            )
        }
    }
}
