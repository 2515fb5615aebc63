/*
 * Shows a user's profile, either the viewer's own or another user's, for the id passed in the
 * launching intent. After the views are looked up, a DetailInfoModel loads the profile through its
 * cache and then a refresh, and every result goes through initData(data), which fills the header,
 * gender, address, verification badge and intro. The same result is stored in info, which the
 * level click checks. The edit icon is set once from the id and then again from the loaded is_self
 * flag, and any LoginEvent closes the screen.
 */
package com.selrenix.center.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.DGApi
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.DetailInfoModel
import com.selrenix.center.bean.UserDetailInfo
import com.skin.libs.SkinManager

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailInfoActivity : ToolbarActivity(), IEventBusInit {
    private lateinit var tvUsername: TextView
    private lateinit var tvGender: TextView
    private lateinit var ivHead: ImageView
    private lateinit var ivVerify: ImageView
    private lateinit var vVerify: View
    private lateinit var tvIntro: TextView
    private lateinit var tvIntro1: TextView
    private lateinit var tvBirthday: TextView
    private lateinit var ivEdit: ImageView
    private lateinit var tvAddress: TextView
    private lateinit var tvSynopsis: TextView
    private lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var ivLevel: ImageView
    private lateinit var llHeader: View
    private lateinit var llTime: View
    private lateinit var vLevel: RelativeLayout
    private lateinit var tvLevel: TextView
    private lateinit var tvLevel1: TextView
    private lateinit var tvTime: TextView
    /**
     * Null when the intent carries no "userId" extra. It is passed to the model and compared with
     * the logged-in user for the level click and the edit icon.
     */
    private var userId: String? = null;

    override fun contentLayoutRes(): Int {
        return R.layout.activity_detail_info
    }

    override fun initView() {
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        llHeader = findViewById(R.id.rl_header)
        tvLevel = findViewById(R.id.tv_level)
        ivLevel = findViewById(R.id.iv_level_arrow)
        vLevel = findViewById(R.id.v_level)
        llTime = findViewById(R.id.ll_time)
        ivHead = findViewById(R.id.iv_head)
        ivVerify = findViewById(R.id.iv_verify)
        vVerify = findViewById(R.id.v_verify)
        tvBirthday = findViewById(R.id.tv_birthday)
        ivEdit = findViewById(R.id.iv_edit)
        tvAddress = findViewById(R.id.tv_address)
        tvSynopsis = findViewById(R.id.tv_synopsis)
        tvIntro = findViewById(R.id.tv_intro)
        tvLevel1 = findViewById(R.id.tv_level_1)
        tvTime = findViewById(R.id.tv_time)
        tvUsername = findViewById(R.id.tv_username)
        tvIntro1 = findViewById(R.id.tv_intro_1)
        tvGender = findViewById(R.id.tv_gender)
        userId = intent.getStringExtra("userId");
    }

    override fun initEvent() {
        // Only the logged-in user may open their own level page
        RxView.debounceClick(vLevel)?.subscribe {
            // info stays null until the first result arrives, so a click before loading finishes
            // does nothing.
            if (info?.is_self == 1 && LoginUtils.isMe(userId)) {
                ARouter.getInstance().build("/center/MyLevelActivity").navigation()
            }
        }
    }

    override fun initData() {
        smartRefreshLayout.setEnableLoadMore(false)
        // The view callback ignores isCache, so cached and refreshed data render the same way, and
        // whichever arrives last wins. Errors are only shown as a toast.
        val model = getProvider(DetailInfoModel::class).setUserId(userId)
        model.bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, _, msg -> showToast(msg) }
                .bindView { isCache, data -> initData(data) }
                .byCache()
                .refresh()

        // This is only a first guess from the id. initData(data) later shows the icon again when
        // is_self is 1 and hides it otherwise.
        if (LoginUtils.isMe(userId))
            Tools.Views.showView(ivEdit)
        else
            Tools.Views.hideView(ivEdit)
    }

    /**
     * Holds the most recent result, including null when a load returns no data.
     */
    private var info: UserDetailInfo? = null
    private fun initData(data: UserDetailInfo?) {
        this.info = data
        data?.also {
            Tools.Views.showView(llHeader)
            GlideUtils.loadUserHeader(getContext(), it.profile?.avatar_path, ivHead)
            tvUsername.text = it.username ?: ""
            tvLevel.text = it.profile.grade?.grade ?: ""
            // Timestamps are in seconds
            tvTime.text = SimpleDateFormat("yyyy-MM-dd").format(Date(it.created_at * 1000L))
            // Codes 1 and 2 pick a label and an icon, and any other value, including a missing
            // profile, shows the third label and clears the icon.
            when (it.profile?.gender) {
                1 -> {
                    tvGender.text = "男"
                    val drawable = SkinManager.getInstance().getDrawable(R.drawable.boy)
                    drawable?.also {
                        // setCompoundDrawables draws with the drawable's current bounds, so
                        // without setBounds the icon would have zero size.
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    }
                    tvUsername.setCompoundDrawables(null, null, drawable, null)
                }
                2 -> {
                    tvGender.text = "女"
                    val drawable = SkinManager.getInstance().getDrawable(R.drawable.girl)
                    drawable?.also {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    }
                    tvUsername.setCompoundDrawables(null, null, drawable, null)
                }
                else -> {
                    tvGender.text = "保密"
                    tvUsername.setCompoundDrawables(null, null, null, null)
                }
            }
            tvBirthday.text = SimpleDateFormat("yyyy-MM-dd").format(Date(it.profile.birthday * 1000L))

            // True when the profile is missing or both parts are null or empty. For example,
            // province "" and city "" would join to "-", but this hides it. Province "A" with city
            // null still shows "A-".
            val isNullName = it.profile?.let {
                it.province.isNullOrEmpty() && it.city.isNullOrEmpty()
            } ?: true
            val address = listOf(it.profile?.province, "-", it.profile?.city)
                    .filterNotNull().joinToString("")
            tvAddress.text = if (isNullName) "" else address

            // Types 1 and 2 show the badge with different icons and the same category and title
            // texts. Any other value hides the badge, and the texts keep their previous values.
            when (it.profile?.identification?.type) {
                1 -> {
                    Tools.Views.showView(vVerify)
                    ivVerify.setImageResource(R.drawable.verify_condition_icon)
                    tvIntro1.text = it.profile?.identification?.category
                    tvIntro.text = it.profile?.identification?.title
                }
                2 -> {
                    Tools.Views.showView(vVerify)
                    ivVerify.setImageResource(R.drawable.verify_group_icon)
                    tvIntro1.text = it.profile?.identification?.category
                    tvIntro.text = it.profile?.identification?.title
                }
                else -> Tools.Views.hideView(vVerify)
            }
            tvSynopsis.text = it.profile.introduce ?: ""

            // Developers see the join time and level arrow for any user, but the edit icon appears
            // only for the owner. This branch overrides the id-based choice made in initData().
            if (it.is_self == 1 || DGApi.isDeveloper()) {
                Tools.Views.showView(llTime, ivLevel)
                if (it.is_self == 1) {
                    Tools.Views.showView(ivEdit)
                }
            } else {
                Tools.Views.hideView(llTime, ivLevel, ivEdit)
            }
        } ?: showToast("加载失败")
    }

    override fun actionEdit() {
        ARouter.getInstance().build("/center/EditInfoActivity").navigation()
    }

    /**
     * Any login event closes this screen. The event is delivered on the main thread, so finish()
     * runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }
}
