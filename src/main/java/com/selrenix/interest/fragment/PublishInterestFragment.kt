/*
 * Composes and publishes an interest post made of text and either images or one video, plus an
 * optional tag and a visibility setting. Text, tag, visibility and device fields are set on the
 * object returned by publishApi() as the user edits, and publishFeed() calls execute() on it once
 * any media upload has finished. The result arrives in onResponse or onError, which close the
 * progress dialog and either finish the activity or let the user retry. On entry the fragment
 * either applies a preset tag or restores the latest draft. On leaving, the user may be asked to
 * keep unsaved input as a draft, and the emoji keyboard is registered only while the fragment is
 * visible.
 */
package com.selrenix.interest.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.db.DynamicDrafts
import com.app.base.db.ImageModel
import com.app.base.db.UploadImageCache
import com.app.base.emoji.EmojiParser
import com.app.base.event.PublishInterestEvent
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.keyboard.SmartKeyboardManager
import com.app.base.ui.BaseFragment
import com.app.base.utils.ToastUtils
import com.app.dialoglib.RxAlertDialog
import com.app.dialoglib.RxProgressDialog
import com.app.lib.impl.TextWatcherImpl
import com.app.lib.litepal.RxLitePal
import com.app.special.ClickButton
import com.app.tool.Tools
import com.selrenix.common.addimage.AddImageAdapter
import com.selrenix.common.addimage.AddImageModel
import com.selrenix.common.addimage.ImageDragHelperCallback
import com.selrenix.common.addimage.PicItemDecoration
import com.selrenix.common.api.GetEditorTipModel
import com.selrenix.common.bean.TypeBean
import com.selrenix.common.publish.IPublishExit
import com.selrenix.common.publish.IPublishView
import com.selrenix.common.upload.PostImageListener
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.interest.R
import com.selrenix.interest.activity.ChoseTagsActivity
import com.selrenix.interest.adapter.RecTagsAdapter
import com.selrenix.interest.api.PublishInterestApi
import com.selrenix.interest.api.TypeListApi
import com.selrenix.interest.bean.PublishInterestResult
import com.selrenix.interest.video.CompressVideoPresenter
import com.selrenix.interest.view.PrivateDialog
import com.selrenix.network.SelrenixType
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.EventBus

class PublishInterestFragment : BaseFragment(), OnResponseView<BaseResult<PublishInterestResult>>,
    OnErrorView, IFragmentInit, IFragmentReturn, IPublishView, IPublishExit {

    /**
     * Marks user activity for hasInputContent(). It is set by the tag, permission and
     * recommended-tag clicks, by keyboard show events and by every activity result, and it is
     * cleared only by saveContent(). Typing alone does not set it.
     */
    var isChange: Boolean = false
    /**
     * True when the fragment was opened with a preset tagName, and then onReturn() skips the draft
     * prompt.
     */
    private var isHotDiscuss: Boolean = false
    private var choseTag: TypeBean? = null
    private var smartKeyboard: SmartKeyboardManager? = null
    /**
     * Public fields that must be set before initData() runs for the preset-tag path to apply;
     * tagId is also posted in the success event whatever tag was chosen later.
     */
    @JvmField
    var tagId: Int = 0
    @JvmField
    var tagName: String? = null

    /**
     * These lookups call requireView(), so touching any of them before the view exists throws
     * IllegalStateException.
     */
    private val recyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recycler_view) }
    private val recyclerTag: RecyclerView by lazy { requireView().findViewById(R.id.recycler_tag) }
    private val emojiLayout: EmojiBoardLayout by lazy { requireView().findViewById(R.id.emoji_layout) }
    private val etInput: EditText by lazy { requireView().findViewById(R.id.et_input) }
    private val vPublish: ClickButton by lazy { requireView().findViewById(R.id.tv_next) }
    private val ivEmoji: ImageView by lazy { requireView().findViewById(R.id.iv_emoji) }
    private val vPermission: View by lazy { requireView().findViewById(R.id.layout_permission) }
    private val tvPermission: TextView by lazy { requireView().findViewById(R.id.tv_permission) }
    private val vTag: View by lazy { requireView().findViewById(R.id.layout_tag) }
    private val tvTagHint: TextView by lazy { requireView().findViewById(R.id.tv_tag_hint) }
    private val tvTag: TextView by lazy { requireView().findViewById(R.id.tv_tag) }

    /**
     * Built on first showProgress(); the same dialog is reused for every progress message and
     * dismissed by all three failure and result paths.
     */
    private val progress: RxProgressDialog by lazy { RxProgressDialog(context) }


    private val addImageAdapter: AddImageAdapter = AddImageAdapter(SelrenixType.FEED)
    private val recommendTagAdapter = RecTagsAdapter()

    override fun createViewRes(): Int {
        return R.layout.fragment_publish_interest
    }

    /**
     * Binds this fragment as the response and error receiver, then stores the brand and model
     * joined by "|" as the phone type.
     */
    override fun onFragmentCreated() {
        super.onFragmentCreated()
        publishApi()
            .bindView(this)
            .bindErrorView(this)
        publishApi()
            .setTel_type(Build.BRAND + "|" + Build.MODEL)
    }

    override fun initView(rootView: View) {
        // Publishing stays disabled until the text watcher sees non-empty input, so a post needs
        // text even when images are attached.
        vPublish.setCanClick(false)
        smartKeyboard = SmartKeyboardManager.builder(activity).create()
        // If the fragment is not visible yet, isVisibleHint(true) registers the emoji keyboard
        // later.
        if (isUiVisible()) {
            registerEmotion()
        }
    }

    override fun initEvent() {
        vPermission.setOnClickListener {
            showPermission()
            isChange = true
        }
        vTag.setOnClickListener {
            selectTag()
            isChange = true
        }
        etInput.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                vPublish.setCanClick(!TextUtils.isEmpty(s))
                // Content is mirrored on every keystroke, and publishFeed() sets it again from the
                // field just before sending.
                publishApi()
                    .setContent(s?.toString())
            }
        })
        vPublish.setOnCanClickListener {
            publishFeed()
            false
        }
    }

    private fun selectTag() {
        // The current tag is passed as the "data" extra, and request code 291 is matched again in
        // onActivityResult.
        Intent(activity, ChoseTagsActivity::class.java)
            .apply { choseTag?.let { putExtra("data", it as Parcelable) } }
            .run { startActivityForResult(this, 291) }
    }

    override fun initData() {
        addImageAdapter.setImageWidthHeight(AdapterUtils.percent(104f))
        RecyclerHelper.with(recyclerView).gridManager().spanCount(3)
            .animation()
            .adapter(addImageAdapter)
            .init()
        recyclerView.addItemDecoration(PicItemDecoration(dp2px(5f)))

        recommendTagAdapter.setOnItemClickListener { view, holder, position ->
            onChoseTags(recommendTagAdapter.getData(position))
            isChange = true
        }
        RecyclerHelper.with(recyclerTag)
            .linearManager().orientation(true)
            .addCommonDecoration()
            .space(dp2px(10f), 0, dp2px(20f), dp2px(20f))
            .adapter(recommendTagAdapter)
            .init()

        ImageDragHelperCallback.addImageDragHelper(recyclerView, addImageAdapter, activity, etInput)
        getProvider(GetEditorTipModel::class).setType(4).bindView { isSuccess, str ->
            if (!str.isNullOrEmpty()) etInput.hint = str
        }.byCache().execute()
        // A preset tagName takes priority, and the draft is not loaded in that case.
        if (tagName != null) {
            val tag = TypeBean()
            tag.cate_name = tagName
            tag.tag_id = tagId
            onChoseTags(tag)
            isHotDiscuss = true
        } else {
            // 编辑草稿箱
            RxLitePal.findLast(DynamicDrafts::class.java).also { model ->
                if (model != null) {
                    // Restores the newest saved draft: emoji codes become spans, and the image
                    // list is replaced by the draft's paths.
                    etInput.setText(EmojiParser.revisesEmotionToSSBuilder(etInput, model.getContent()))
                    addImageAdapter.clear()
                    model.pic?.forEach {
                        addImageAdapter.addData(AddImageModel(it))
                    }
                    addImageAdapter.notifyDataSetChanged()
                }
            }
        }

        // Shows at most six of the user's labels, so ten items give six and four give four; a null
        // list gives zero, which only clears the adapter.
        getProvider(TypeListApi::class).myLabel().bindView { isSuccess, result ->
            val items = result.items
            var min = 0
            items?.let {
                min = it.size.coerceAtMost(6)
            }
            recommendTagAdapter.clear()
            if (min > 0) {
                for (i in 0 until min) {
                    // items is non-null here, because min only becomes positive inside the
                    // items?.let block.
                    recommendTagAdapter.addData(items!![i])
                }
            }
            recommendTagAdapter.notifyDataSetChanged()
        }.byCache().execute()
    }

    private fun showPermission() {
        // The dialog callback updates both the visible label and the public flag sent with the
        // post.
        PrivateDialog.showPermission(childFragmentManager) { isPublic ->
            tvPermission.text = if (isPublic) "公开" else "仅自己可见"
            publishApi().setPublic(isPublic)
        }
    }

    private fun publishApi(): PublishInterestApi {
        return getProvider(PublishInterestApi::class)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the image adapter first, whatever the request code, and marks the
        // form as changed even when cancelled.
        addImageAdapter.onActivityResult(requestCode, resultCode, data)
        isChange = true
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            onChoseTags(data?.getParcelableExtra("data"))
        }
    }

    private fun onChoseTags(tag: TypeBean?) {
        choseTag = tag
        // With a tag the hint shows its id and tvTag shows "# name"; a null tag restores the
        // prompt, hides tvTag and sends an empty tag_id.
        tvTagHint.text = choseTag?.let { "${it.tag_id}" } ?: "选择标签获得更多推荐"
        Tools.Views.showView(tvTag, choseTag != null)
        tvTag.text = choseTag?.let { "# ${it.cate_name}" } ?: ""

        publishApi().setTag_id(choseTag?.let { "${it.tag_id}" } ?: "")
    }

    private fun showProgress(title: String) {
        progress.style2().message(title).cancelable(false).show()
    }

    private fun publishFeed() {
        publishApi().setContent(etInput.text.toString())
        // In video mode only the first item is uploaded, and the progress dialog appears only once
        // the upload listener returns a link to send.
        if (addImageAdapter.isVideoMode) {
            // 视频
            CompressVideoPresenter(context)
                .onUploadListener {
                    showProgress("正在发布动态")
                    publishApi().setLink(it).execute()
                }
                .uploadVideo(addImageAdapter.datas[0].imagePath())
        } else {
            if (addImageAdapter.dataCount > 0) {
                showProgress("正在上传图片")
                // Images are uploaded first and the combined result string is sent as imgs_url;
                // per-image success callbacks are ignored.
                addImageAdapter.onCheckUpload(object : PostImageListener {

                    override fun onSuccess(data: String?, models: Array<ImageModel>?) {
                        showProgress("正在发布动态")
                        publishApi().setImgs_url(data).execute()
                    }

                    override fun onError(index: Int, message: String?) {
                        // A failed image upload stops publishing and re-enables the button so the
                        // user can try again.
                        ToastUtils.showShort(message)
                        progress.dismiss()
                        vPublish.setCanClick(true)
                    }

                    override fun onSuccess(index: Int, model: ImageModel?) {
                    }
                })
            } else {
                showProgress("正在发布动态")
                publishApi().execute()
            }
        }
    }

    /**
     * Each save adds a new row stamped with the current time, and initData() restores only the
     * last one found.
     */
    private fun saveToDrafts() {
        val drafts = DynamicDrafts()
        drafts.content = etInput.text?.toString()
        val list = arrayListOf<String>()
        addImageAdapter.datas?.forEach {
            list.add(it.imagePath())
        }
        drafts.pic = list
        drafts.time = System.currentTimeMillis()
        drafts.save()
    }

    /**
     * On success it clears all drafts and the upload cache, broadcasts tagId and the lottery
     * number, and closes the activity. On failure the button becomes clickable again.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<PublishInterestResult>) {
        progress.dismiss()
        showToast(data.message)
        if (data.isSuccess) {
            RxLitePal.deleteAll(DynamicDrafts::class.java)
            RxLitePal.deleteAll(UploadImageCache::class.java)
            EventBus.getDefault().post(
                PublishInterestEvent(tagId, data.result?.lottery_number)
            )
            activity?.finish()
        } else {
            vPublish.setCanClick(true)
        }
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        progress.dismiss()
        vPublish.setCanClick(true)
    }

    /**
     * Keeps the keyboard manager registered only while the page is visible, so hidden pages do not
     * react to keyboard events.
     */
    override fun isVisibleHint(isVisible: Boolean) {
        if (isVisible) {
            registerEmotion()
        } else {
            smartKeyboard?.unregister()
        }
    }

    /**
     * A keyboard show marks the form as changed and is forwarded to the activity when it
     * implements OnShowEmotionListener. The emoji trigger icon is shown or hidden with the
     * keyboard.
     */
    private fun registerEmotion() {
        smartKeyboard?.apply {
            setEmotionKeyboard(emojiLayout)
            setEditText(etInput)
            setOnShowKeyboardListener { isShow: Boolean ->
                isChange = true
                if (activity is SmartKeyboardManager.OnShowEmotionListener) (activity as SmartKeyboardManager.OnShowEmotionListener).onShow(
                    isShow
                )
            }
            setOnKeyboardListener { keybordShow, keyboard -> Tools.Views.showView(ivEmoji, keybordShow) }
            setEmotionTrigger(ivEmoji)
            register()
            emojiLayout.bindEditText(etInput)
        }
    }

    /**
     * The prompt appears only outside the preset-tag flow and only when text or real images exist;
     * it ignores isChange. "不保留" deletes every stored draft, and "保留" saves a new one; both then
     * finish the activity.
     */
    override fun onReturn() {
        if (!isHotDiscuss && (!etInput.text.isNullOrEmpty() || addImageAdapter.isNotRealEmpty())) {
            RxAlertDialog.with(activity)
                .widthPercent(0.72f)
                .title("提示")
                .message("是否保留此次编辑？")
                .messageGravity(Gravity.CENTER)
                .leftButton("不保留")
                .leftListener({ dialog -> RxLitePal.deleteAll(DynamicDrafts::class.java);activity?.finish() },
                    true
                )
                .rightButton("保留")
                .rightListener(
                    { dialog ->
                        saveToDrafts()
                        activity?.finish()
                    },
                    true
                )
                .show()
        } else {
            activity?.finish()
        }
    }

    override fun hasInputContent(): Boolean {
        // Needs both a recorded change and actual text or images, so a restored draft left
        // untouched reports false.
        return isChange && (!etInput.text.isNullOrEmpty() || addImageAdapter.isNotRealEmpty())
    }

    override fun saveContent() {
        // Resetting isChange makes hasInputContent() report false until the next tracked change.
        saveToDrafts()
        isChange = false
    }

    override fun onExitPublish() {
        // Exiting from outside follows the same prompt-or-finish path as the back action.
        onReturn()
    }
}
