/*
 * Shows the signed-in user's profile and lets each field be edited from this screen. initData
 * loads a UserDetailInfo through DetailInfoModel, and initResult fills the views and keeps it in
 * info. Gender, address and birthday are sent right away as a PostUserInfo carrying only that
 * field. The avatar goes through the picture chooser, an upload and then UpdateHeaderModel.
 * Username and introduction open InputActivity for a result, which onActivityResult reads back
 * from LoginUtils. onResume reloads the detail and asks CheckChangeNameModel twice whether name
 * and introduction may change, which sets the flags that gate those two taps.
 */
package com.selrenix.center.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.dialog.AlertDialogBuilder
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.router.PictureChoose
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.dialoglib.RxProgressDialog
import com.app.tool.IntentBuilder
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.CheckChangeNameModel
import com.selrenix.center.api.DetailInfoModel
import com.selrenix.center.api.UpdateHeaderModel
import com.selrenix.center.api.UpdateUserInfoModel
import com.selrenix.center.bean.PostUserInfo
import com.selrenix.center.bean.UserDetailInfo
import com.selrenix.common.dialog.SelectAddressDialog
import com.selrenix.common.dialog.SelectAreaDialog
import com.selrenix.common.qiniu.QNImageModel
import com.selrenix.common.qiniu.QNUploadImageControl
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.skin.libs.SkinManager

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditInfoActivity : ToolbarActivity(), IEventBusInit {

    lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    lateinit var ivHead: ImageView
    lateinit var tvUsername: TextView
    lateinit var tvLevel: TextView
    lateinit var tvLevel1: TextView
    lateinit var tvTime: TextView
    lateinit var tvGender: TextView
    lateinit var tvGender1: TextView
    lateinit var tvBirthday1: TextView
    lateinit var tvAddress: TextView
    lateinit var tvAddress1: TextView
    lateinit var tvIntro: TextView
    lateinit var tvIntro1: TextView
    lateinit var tvSynopsis: TextView
    lateinit var tvBirthday: TextView
    lateinit var tvNameStatus: TextView
    lateinit var tvSynopsisStatus: TextView
    lateinit var vLevel: RelativeLayout
    lateinit var vGender: RelativeLayout
    lateinit var vBirthday: RelativeLayout
    lateinit var vAddress: RelativeLayout
    lateinit var vVerify: View
    lateinit var ivVerify: ImageView
    lateinit var llHeader: View

    /**
     * Both flags start false and are set only by the change checks in onResume, so a tap on the
     * username or introduction does nothing until a successful check reports isStatus true.
     */
    var canCheckName: Boolean = false
    var canCheckSynopsis: Boolean = false

    /**
     * Holds the last loaded detail. onActivityResult patches only its username and introduce;
     * gender, address and birthday edits change only the on-screen text.
     */
    private var info: UserDetailInfo? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_edit_user_info
    }

    override fun initView() {
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        // Only pull-to-refresh is used here; initData binds this layout to the detail request.
        smartRefreshLayout.setEnableLoadMore(false)
        llHeader = findViewById(R.id.ll_header)!!
        ivHead = findViewById(R.id.iv_head)!!
        tvUsername = findViewById(R.id.tv_username)!!
        tvLevel = findViewById(R.id.tv_level)!!
        tvLevel1 = findViewById(R.id.tv_level_1)!!
        tvTime = findViewById(R.id.tv_time)!!
        tvGender = findViewById(R.id.tv_gender)!!
        tvGender1 = findViewById(R.id.tv_gender_1)!!
        tvBirthday = findViewById(R.id.tv_birthday)!!
        tvBirthday1 = findViewById(R.id.tv_birthday_1)!!
        tvAddress = findViewById(R.id.tv_address)!!
        tvAddress1 = findViewById(R.id.tv_address_1)!!
        tvIntro = findViewById(R.id.tv_intro)!!
        tvIntro1 = findViewById(R.id.tv_intro_1)!!
        tvSynopsis = findViewById(R.id.tv_synopsis)!!
        tvNameStatus = findViewById(R.id.tv_name_status)!!
        tvSynopsisStatus = findViewById(R.id.tv_synopsis_status)!!
        vLevel = findViewById(R.id.v_level)!!
        vGender = findViewById(R.id.v_gender)!!
        vBirthday = findViewById(R.id.v_birthday)!!
        vAddress = findViewById(R.id.v_address)!!
        vVerify = findViewById(R.id.v_verify)!!
        ivVerify = findViewById(R.id.iv_verify)!!
        SelectAreaDialog.initAddressInfo()
    }

    override fun initEvent() {
        SelectAddressDialog.initAddressInfo()
        setOnClick(vLevel, vGender, vAddress, vBirthday, tvSynopsis, ivHead, tvUsername)

        // This is the only place that binds handlers for UpdateUserInfoModel. The gender, address
        // and birthday handlers call execute on it without binding their own, and both success and
        // failure end in a toast.
        getProvider(UpdateUserInfoModel::class)
                .bindErrorView { _, _, msg -> showToast(msg) }
                .bindView { _, result -> showToast(result.errorMessage) }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_username -> {
                // When the check has not allowed a name change, the tap is ignored and no screen
                // opens.
                if (canCheckName) {
                    IntentBuilder.with(this)
                            .clazz(InputActivity::class.java)
                            .putExtra("title", "用户名")
                            .putExtra("hint", "请输入用户名")
                            .putExtra("message", this.info?.username)
                            .putExtra("type", 1)
                            .startActivityForResult(297)
                }
            }
            R.id.v_level -> {
                ARouter.getInstance().build("/center/MyLevelActivity").navigation()
            }
            R.id.iv_head -> {
                PictureChoose.singleChoosePictureCrop(context, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // An empty result is ignored. Otherwise only the first item's cutPath is
                        // uploaded.
                        if (!result.isEmpty()) {
                            val media = result[0]
                            uploadHead(media.cutPath)
                        }
                    }

                    override fun onCancel() {}
                })
            }
            R.id.v_gender -> {
                AlertDialogBuilder(context)
                        .setTitle("选择性别")
                        .setItems(arrayOf("男", "女", "保密", "取消")) { di, which ->
                            di.cancel()
                            val info = PostUserInfo()
                            // The codes sent are "1", "2" and "0". initResult maps 1 and 2 back to
                            // the same labels and shows any other value as the third label.
                            when (which) {
                                0 -> {
                                    tvGender.text = "男"
                                    info.gender = "1"
                                }
                                1 -> {
                                    tvGender.text = "女"
                                    info.gender = "2"
                                }
                                2 -> {
                                    tvGender.text = "保密"
                                    info.gender = "0"
                                }
                                else -> return@setItems
                            }

                            getProvider(UpdateUserInfoModel::class)
                                    .setData(info).execute()
                        }
                        .show()
            }
            R.id.v_address -> {
                SelectAreaDialog(this)
                        .setOnSelectAddressResult { province, city ->
                            tvAddress.text = "$province-$city"
                            val info = PostUserInfo()
                            info.province = province
                            info.city = city
                            getProvider(UpdateUserInfoModel::class)
                                    .setData(info).execute()
                        }
                        .show()
            }
            R.id.tv_synopsis -> {
                if (canCheckSynopsis) {
                    IntentBuilder.with(this)
                            .clazz(InputActivity::class.java)
                            .putExtra("title", "个人简介")
                            .putExtra("hint", "用一段文字简单介绍一下自己~")
                            .putExtra("message", this.info?.profile?.introduce)
                            .putExtra("type", 2)
                            .startActivityForResult(304)
                }
            }
            R.id.v_birthday -> {
                // Birthday is stored in epoch seconds. With no info or profile, it falls back to
                // the current time in seconds, so the picker opens on today. Example: 946684800
                // becomes 946684800000 ms, giving year 100+1900=2000, month 0 and day 1 in a UTC
                // zone.
                val time = info?.profile?.birthday ?: (System.currentTimeMillis() / 1000)
                val millis = time * 1000
                val year = Date(millis).year + 1900
                // Date.month is zero-based, which is the form DatePickerDialog expects for its
                // initial month.
                val month = Date(millis).month
                val date = Date(millis).date

                // With a skin active, a Material dialog theme is forced. A theme id of 0 leaves
                // DatePickerDialog to resolve its theme from the context.
                val theme = if (SkinManager.getInstance().isHasSkin) android.R.style.Theme_Material_Dialog_NoActionBar else 0

                val mDatePickerDialog = DatePickerDialog(context, theme, { _, year1, monthOfYear, dayOfMonth ->
                    val time = "$year1-${monthOfYear + 1}-${dayOfMonth}"
                    tvBirthday.text = time
                    val info = PostUserInfo()
                    val birthday = try {
                        // The text is parsed as local midnight and sent as whole seconds. If
                        // parsing fails, 0 is sent as "0". Picking a date updates only the label,
                        // so reopening the picker still starts from the loaded birthday.
                        if (!time.isNullOrBlank()) SimpleDateFormat("yyyy-MM-dd").parse(time).time else 0L
                    } catch (e: ParseException) {
                        0L
                    }
                    info.birthday = (birthday / 1000).toString()

                    getProvider(UpdateUserInfoModel::class)
                            .setData(info).execute()
                }, year, month, date)

                // The range runs from the epoch to now, so a birthday before 1970 or in the future
                // cannot be picked.
                mDatePickerDialog.datePicker.minDate = 0
                mDatePickerDialog.datePicker.maxDate = System.currentTimeMillis()
                mDatePickerDialog.show()
            }
            else -> {
            }
        }
    }

    fun uploadHead(path: String) {
        // The progress dialog cannot be cancelled, so every end path below must dismiss it: upload
        // error, header error and header success.
        getProvider(RxProgressDialog::class).style2()
                .message("正在设置头像").cancelable(false)
                .show()
        QNUploadImageControl()
                .setApiType(27)
                .uploadFile(path, object : QNUploadImageControl.Callback {
                    override fun onUploadSuccess(value: QNImageModel) {
                        // The header update is sent 3000 ms after the upload succeeds. The
                        // progress dialog stays up for that whole delay.
                        Tools.Handlers.postDelayed({
                            getProvider(UpdateHeaderModel::class)
                                    .setHeader(value.urlPath)
                                    .bindErrorView { _, _, msg ->
                                        showToast(msg)
                                        getProvider(RxProgressDialog::class).dismiss()
                                    }
                                    .bindView { _, header ->
                                        getProvider(RxProgressDialog::class).dismiss()
                                        val avatarUrl = header?.avatarUrl
                                        // The new avatar is shown, and the LoginUtils copy is
                                        // updated, only when the response carries a URL. Otherwise
                                        // the response message is shown as a toast.
                                        if (avatarUrl != null) {
                                            GlideUtils.loadUserHeader(context, avatarUrl, ivHead!!)
                                            LoginUtils.getInstance().updateHeader(avatarUrl)
                                        } else {
                                            showToast(header?.message)
                                        }
                                    }
                                    .execute()
                        }, 3000)
                    }

                    override fun onUploadError(error: String) {
                        showToast(error)
                        getProvider(RxProgressDialog::class).dismiss()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The returned intent is never read. The new name or introduction is taken from
        // LoginUtils' stored user info, and only for the two request codes and only when the
        // result is RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 297 && resultCode == Activity.RESULT_OK -> {
                tvUsername.text = LoginUtils.getInstance().myUserInfo?.username
                // Patching info means the next InputActivity launch pre-fills the new value. If
                // the detail has not loaded, only the label changes.
                info?.let {
                    it.username = LoginUtils.getInstance().myUserInfo?.username
                }
            }
            requestCode == 304 && resultCode == Activity.RESULT_OK -> {
                tvSynopsis.text = LoginUtils.getInstance().myUserInfo?.profile?.introduce
                // This patch is skipped when the loaded detail has no profile.
                info?.profile?.let {
                    it.introduce = LoginUtils.getInstance().myUserInfo?.profile?.introduce
                }
            }
        }
    }

    override fun initData() {
        // The same DetailInfoModel is executed again from onResume, so returning to this screen
        // reloads the profile with these bindings.
        getProvider(DetailInfoModel::class)
                .setUserId(LoginUtils.getInstance().userId)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, _, msg -> showToast(msg) }
                .bindView { _, info -> initResult(info) }
                .byCache()
                .refresh()
    }

    private fun initResult(t: UserDetailInfo?) {
        // info is replaced even when t is null, so a failed load clears it and the editors then
        // open with a null message.
        info = t
        if (t != null) {
            // The header block is shown only once a detail has arrived.
            Tools.Views.showView(llHeader)
            GlideUtils.loadUserHeader(context, t.profile?.avatar_path, ivHead)
            tvUsername.text = t.username
            tvLevel.text = t.profile?.grade?.grade
            // created_at is in seconds and is scaled to milliseconds for Date, then formatted in
            // the device's time zone.
            tvTime.text = SimpleDateFormat("yyyy-MM-dd").format(Date(t.created_at * 1000))
            val gender = when (t.profile?.gender) {
                1 -> "男"
                2 -> "女"
                else -> "保密"
            }
            tvGender.text = gender
            // With no profile the birthday is left empty, like the safe calls just above it.
            tvBirthday.text = t.profile?.let { SimpleDateFormat("yyyy-MM-dd").format(Date(it.birthday * 1000)) } ?: ""

            // Null parts are skipped but the hyphen always stays. Province "P" and city "C" give
            // "P-C"; province "P" with a null city gives "P-"; both null or empty give "".
            val address = if (t.profile != null) {
                val province = t.profile.province
                val city = t.profile.city
                val href = StringBuilder()
                for (str in listOf(province, "-", city)) {
                    if (str != null) {
                        href.append(str)
                    }
                }
                if (province.isNullOrEmpty() && city.isNullOrEmpty()) "" else href.toString()
            } else {
                ""
            }

            tvAddress.text = address

            // Identification types 1 and 2 show the verify row, each with its own icon, and fill
            // its two texts. Any other type, or a missing identification, hides the row.
            when (t.profile?.identification?.type) {
                1 -> {
                    Tools.Views.showView(vVerify)
                    ivVerify.setImageResource(R.drawable.verify_condition_icon)
                    setVerifyTexts(t)
                }
                2 -> {
                    Tools.Views.showView(vVerify)
                    ivVerify.setImageResource(R.drawable.verify_group_icon)
                    setVerifyTexts(t)
                }
                else -> {
                    Tools.Views.hideView(vVerify)
                }
            }
            tvSynopsis.text = t.profile?.introduce ?: ""
        } else {
            showToast("加载失败")
        }
    }

    private fun setVerifyTexts(t: UserDetailInfo) {
        tvIntro1.text = t.profile?.identification?.category
        tvIntro.text = t.profile?.identification?.title
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // A LoginEvent, delivered on the main thread, closes this screen.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // This re-runs the detail request set up in initData each time the screen resumes, so
        // changes made on other screens show up here.
        getProvider(DetailInfoModel::class).execute()

        getProvider(CheckChangeNameModel::class)
                .bindView { _, result ->
                    if (result.isSuccess) {
                        // A missing result counts as not allowed. The name label is greyed out
                        // when changes are not allowed, and the status message is shown either
                        // way.
                        canCheckName = result.result?.isStatus ?: false
                        if (canCheckName) {
                            tvUsername.setTextColor(SkinManager.getInstance().getColor(R.color.color0F2540))
                        } else
                            tvUsername.setTextColor(SkinManager.getInstance().getColor(R.color.colorC6C6C6))
                        tvNameStatus.text = result.result?.message
                    }
                }
                .setType(1)
                .execute()

        // This is requested under a separate key from the type-1 check above and sends type 2. Its
        // result drives the introduction flag and colour.
        getProvider("CheckChange2", CheckChangeNameModel::class)
                .bindView { _, result ->
                    if (result.isSuccess) {
                        canCheckSynopsis = result.result?.isStatus ?: false
                        if (canCheckSynopsis) {
                            // The status text is hidden while changes are allowed, and shown with
                            // the server message when they are not.
                            Tools.Views.hideView(tvSynopsisStatus)
                            tvSynopsis.setTextColor(SkinManager.getInstance().getColor(R.color.color0F2540))
                        } else {
                            Tools.Views.showView(tvSynopsisStatus)
                            tvSynopsis.setTextColor(SkinManager.getInstance().getColor(R.color.colorC6C6C6))
                            tvSynopsisStatus.text = result.result?.message
                        }
                    }
                }
                .setType(2).execute()
    }
}
