/*
 * Runs a screen for writing and publishing an interest feed post made of text, hashtags and
 * pictures. initData fills the editor from a preset tag name or the newest draft, then loads
 * recommended tags and a hint text. Text, focus and emoji-button events change shared flags, and
 * updateImageAndKeyboardUI turns those flags into the keyboard, emoji board, toolbar and
 * picture-area height. Publishing uploads pictures first and then posts the text with the returned
 * image ids. Back navigation clears focus first, then offers to keep unsaved edits as a draft.
 */
package com.selrenix.interest.fragment

import android.animation.ValueAnimator
import android.os.Build
import android.util.Range
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.app.base.bean.BaseResult
import com.app.base.db.DynamicDrafts
import com.app.base.db.ImageModel
import com.app.base.db.UploadImageCache
import com.app.base.event.PublishInterestEvent
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.keyboard.SmartKeyboardManager
import com.app.base.ui.BaseFragment
import com.app.dialoglib.RxAlertDialog
import com.app.dialoglib.RxProgressDialog
import com.app.lib.litepal.RxLitePal
import com.app.special.ClickButton
import com.app.tool.Tools
import com.selrenix.common.addimage.AddImageModel
import com.selrenix.common.api.GetEditorTipModel
import com.selrenix.common.publish.IPublishExit
import com.selrenix.common.publish.IPublishView
import com.selrenix.common.qiniu.UploadImageManager
import com.selrenix.common.upload.PostImageListener
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.interest.R
import com.selrenix.interest.api.TypeListApi
import com.selrenix.interest.bean.PublishInterestResult
import com.selrenix.interest.view.FeedEditorPictureView
import com.selrenix.interest.view.FeedEditorRecommendTagsView
import com.selrenix.interest.view.FeedEditorTextView
import com.selrenix.interest.view.FeedEditorTipTagsView
import com.selrenix.network.SelrenixType
import com.selrenix.network.request.OkRequest
import com.selrenix.network.base.BaseErrorFilter
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Acts as a publish view and exit handler, so the host can ask whether there is input, save it, or
 * start the exit flow.
 */
class PublishInterest2Fragment : BaseFragment(), IFragmentInit, IFragmentReturn, IPublishView, IPublishExit {

    override fun createViewRes(): Int{
        return R.layout.fragment_publish_interest_2
    }

    private val mSendButton by lazy { findViewById<ClickButton>(R.id.tv_send) }

    private val mImageContainerView by lazy { findViewById<ViewGroup>(R.id.fl_image_container) }
    internal val mPictureView by lazy { findViewById<FeedEditorPictureView>(R.id.editor_picture_view) }

    private val mContentTextView by lazy { findViewById<FeedEditorTextView>(R.id.editor_text_view) }

    private val mTipTagsView by lazy { findViewById<FeedEditorTipTagsView>(R.id.tip_tags_view) }
    private val mRecommendTagsView by lazy { findViewById<FeedEditorRecommendTagsView>(R.id.recommend_tags_view) }

    /**
     * Non-cancelable dialog shared by the image upload and content post steps;
     * publishContentCallback is the only place in the success path that dismisses it.
     */
    internal val mProgressDialog by lazy { RxProgressDialog(context).style2().cancelable(false) }
    /**
     * When not blank, initData seeds the text with this tag instead of loading a draft.
     */
    @JvmField
    var tagName :String? = null
    @JvmField
    var tagId:Int=0
    /**
     * Throws at first use if the system returns no input method service.
     */
    private val mInputMethodManager by lazy { ContextCompat.getSystemService(requireActivity(), InputMethodManager::class.java)!! }
    private val mKeyboardToolbarHolder by lazy { KeyboardToolbarHolder() }
    private val mEmojiBoardLayout by lazy {  findViewById<EmojiBoardLayout>(R.id.emoji_board_layout)}
    /**
     * Set by any picture or text change and cleared only by saveContent; it decides whether
     * leaving shows the keep-draft dialog.
     */
    private var mIsContentChange = false

    /**
     * True means the emoji board replaces the soft keyboard while the text field has focus; it is
     * reset on stop and on back.
     */
    private var mIsShowEmojiBoard = false

    /**
     * Send stays disabled until updateSendButtonUI sees non-blank text.
     */
    override fun initView(rootView: View) {
        mSendButton.setCanClick(false)
        mEmojiBoardLayout.bindEditText(mContentTextView.editText)
    }

    override fun initEvent() {
        mSendButton.setOnClickListener {
            publish()
        }

        mPictureView.setOnImagesChangedListener {
            mIsContentChange = true

            hideTipTagsView()
        }

        mContentTextView.onTextChangedListener = {
            onTextChange(it)
        }

        // Losing focus hides tag suggestions, and any focus change re-runs the layout so the
        // toolbar, keyboard and picture height follow the new focus state.
        mContentTextView.editText.setOnFocusChangeListener { _, b ->
            if (!b) {
                hideTipTagsView()
            }

            updateImageAndKeyboardUI()

        }

        // When the keyboard finishes closing (for example by a system gesture) and the emoji board
        // was not asked for, focus is dropped so the screen returns to its unfocused layout.
        requireView().setKeyboardVisibleCallback {
            if (!mIsShowEmojiBoard && !it) {
                mContentTextView.realClearFocus()
            }
        }

        mKeyboardToolbarHolder.apply {
            signButton.setOnClickListener {
                insertTetIntoContent("#")
            }

            imageButton.setOnClickListener {
                // With the picture list full, the button opens a preview of the first picture
                // instead of a picker that could add nothing.
                if (mPictureView.models.size == mPictureView.maxCount) {
                    mPictureView.showImagePreview(0)
                } else {
                    mPictureView.showImagePicker()
                }
            }

            emojiButton.setOnClickListener {
                mIsShowEmojiBoard = !mIsShowEmojiBoard
                updateImageAndKeyboardUI()
            }

            hideButton.setOnClickListener {
                mContentTextView.realClearFocus()
            }
        }

        mEmojiBoardLayout.switchButtonClickListener = Runnable {
            mIsShowEmojiBoard = !mIsShowEmojiBoard
            updateImageAndKeyboardUI()
        }

        // Picks the first tag-or-text range that ends at or after the cursor start. With no ranges
        // it uses Range(0, 0), whose empty text takes the insert branch. Example: text "#foo bar"
        // with the cursor at 2 gives range 0..4 and text "#foo". The character at 4 is a space, so
        // "#foo" becomes "#tag" without adding another space.
        val onTagSelected = { tag: String ->
            val text = mContentTextView.text
            val selectedRange = mContentTextView.selectedRange
            val ranges = mContentTextView.tagAndTextRanges
            val range = if (ranges.isEmpty()) Range(0, 0) else ranges.first { selectedRange.lower <= it.upper }
            val tagText = text.substring(range.lower, range.upper)

            if (tagText.startsWith("#")) { // 编辑标签内容
                if (text.getOrNull(range.upper) == ' ') { // 标签结尾有个空格
                    mContentTextView.replaceText(range, "#$tag")
                } else {
                    mContentTextView.replaceText(range, "#$tag ")
                }
            } else { // 编辑正文内容
                // The trailing space is added only when the cursor is not already followed by one,
                // so the inserted tag is always separated from the next word exactly once.
                if (text.getOrNull(selectedRange.upper) == ' ') {
                    insertTetIntoContent("#$tag")
                } else {
                    insertTetIntoContent("#$tag ")
                }
            }
        }
        mRecommendTagsView.didSelectedTagCallback = onTagSelected
        mTipTagsView.didSelectedTagCallback = onTagSelected
    }

    /**
     * The insets listener only records whether the IME is visible. The callback runs once per
     * inset animation end, with the last recorded state, not on every inset change.
     * DISPATCH_MODE_STOP keeps the animation from being dispatched to child views.
     */
    private fun View.setKeyboardVisibleCallback(callback: (Boolean) -> Unit) {
        var isKeyboardShown = false
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            isKeyboardShown = insets.isVisible(WindowInsetsCompat.Type.ime())
            insets
        }
        // 键盘动画结束后回调键盘是否可见
        ViewCompat.setWindowInsetsAnimationCallback(this, object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                return insets
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                super.onEnd(animation)
                callback(isKeyboardShown)
            }
        })
    }

    /**
     * Handles three cases: focused with the emoji board, focused with the keyboard, and unfocused.
     * It then resizes the picture container to match focus. withAnimation false applies every
     * change at once.
     */
    private fun updateImageAndKeyboardUI(withAnimation: Boolean = true) {
        val editText = mContentTextView.editText
        if (editText.isFocused) { // 输入文字
            setVisibleBottomTab(false)
            if (mIsShowEmojiBoard) { // 显示表情
                // The keyboard is closed first. The board and toolbar appear 80 ms later so they
                // do not show while the keyboard is still sliding down.
                mInputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)

                val block = {
                    mKeyboardToolbarHolder.toolbar.isVisible = true
                    mEmojiBoardLayout.isVisible = true
                }

                if (withAnimation) { // 等待键盘收起动画结束
                    editText.postDelayed({
                        block()
                    }, 80)
                } else {
                    block()
                }
            } else {
                // Toolbar visible and board hidden while the soft keyboard is requested, so the
                // toolbar sits above the keyboard.
                mKeyboardToolbarHolder.toolbar.isVisible = true
                mEmojiBoardLayout.isVisible = false

                mInputMethodManager.showSoftInput(editText, 0)
            }
        } else { // 隐藏键盘
            // Outside text input the bottom tab is always shown, since the board is hidden too.
            setVisibleBottomTab(true)
            mInputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
            mKeyboardToolbarHolder.toolbar.isVisible = false
            mEmojiBoardLayout.isVisible = false
        }

        // Focused text entry shrinks the picture area to 60 dp, and the unfocused state restores
        // 100 dp.
        val finalHeight = dp2px(
            if (editText.isFocused) 60.0f else 100.0f
        )
        // Skipped when the height already matches, so repeated calls start no animator.
        if (mImageContainerView.height != finalHeight) {
            if (withAnimation) {
                ValueAnimator.ofInt(mImageContainerView.height, finalHeight)
                    .apply {
                        duration = 200
                        interpolator = DecelerateInterpolator()

                        addUpdateListener {
                            // Each animation frame writes the interpolated value into the layout
                            // params, animating from the current height to the target over 200 ms.
                            val value = it.animatedValue as Int
                            mImageContainerView.updateLayoutParams { height = value }
                        }
                    }
                    .start()
            } else {
                mImageContainerView.updateLayoutParams { height = finalHeight }
            }
        }
    }

    /**
     * Passes the inverse flag to the host activity only if it implements the emotion listener;
     * otherwise nothing happens.
     */
    private fun setVisibleBottomTab(visible: Boolean) {
        (requireActivity() as? SmartKeyboardManager.OnShowEmotionListener)?.onShow(!visible)
    }

    override fun initData() {

        // The tag gets a leading space and the cursor is placed at 0, so typed text goes in front
        // of the tag. Focus is requested 200 ms later instead of immediately.
        if (!tagName.isNullOrBlank()) {
            mContentTextView.text = " #$tagName"
            mContentTextView.selectedRange = Range(0, 0)
            Tools.Handlers.postDelayed({ mContentTextView.requestFocus() }, 200)
        } else {
            // Restores text and local picture paths from the most recently saved draft row; with
            // no draft the editor stays empty.
            RxLitePal.findLast(DynamicDrafts::class.java)?.let { drafts ->
                mContentTextView.text = drafts.content
                mPictureView.setModels(
                    drafts.pic.map {
                        ImageModel(it)
                    }
                )
            }
        }
        updateSendButtonUI()
        reloadContentPlaceholder()

        reloadRecommendTags()
    }

    /**
     * Stopping resets the emoji flag and drops focus, so coming back shows the unfocused layout
     * with no keyboard.
     */
    override fun onStop() {
        super.onStop()

        mIsShowEmojiBoard = false

        mContentTextView.realClearFocus()
    }

    /**
     * Finds the range at the cursor the same way tag selection does. If its text ends with '#' or
     * matches TAG_REGEX, suggestions are searched for the text without its leading '#'. Otherwise
     * they are hidden. With no matching range the panels keep their state.
     */
    private fun onTextChange(editViewText: FeedEditorTextView) {
        updateSendButtonUI()
        mIsContentChange = true
        val text = editViewText.text
        val selectedRange = editViewText.selectedRange
        val tagRange = editViewText.tagAndTextRanges.find { selectedRange.lower <= it.upper }

        tagRange?.let { range ->
            val tagText = text.substring(range.lower, range.upper)
            if (tagText.lastOrNull() == '#' || FeedEditorTextView.TAG_REGEX.find(tagText) != null) {
                showTipTagsView(tagText.removePrefix("#"))
            } else {
                hideTipTagsView()
            }
        }
    }

    /**
     * Form-encoded POST; null map values are passed to the field map as given.
     */
    interface API {
        @FormUrlEncoded
        @POST("v3/feeds/add")
        fun publishInterest(@FieldMap map: Map<String, String?>): Call<BaseResult<PublishInterestResult>>

    }

    /**
     * Shows at most the first 6 returned labels, then reveals the recommendation row if it has
     * any.
     */
    private fun reloadRecommendTags() {
        getProvider(TypeListApi::class)
            .myLabel()
            .bindView { _, result ->
                mRecommendTagsView.setModels(result.items.take(6))

                showRecommendTagsUI()
            }
            .byCache()
            .execute()
    }

    /**
     * With no models the row keeps its current visibility, so the check below only ever makes it
     * visible.
     */
    private fun showRecommendTagsUI() {
        if (mRecommendTagsView.getModels().isEmpty()) {
            return
        }

        mRecommendTagsView.isVisible = mRecommendTagsView.getModels().isNotEmpty()
    }

    /**
     * Requests editor hint type 4; a null or empty reply keeps the layout's existing hint.
     */
    private fun reloadContentPlaceholder() {
        getProvider(GetEditorTipModel::class)
            .setType(4)
            .bindView { _, s ->
                if (s.isNullOrEmpty()) {
                    return@bindView
                }

                mContentTextView.editText.setHint(s)
            }
            .byCache()
            .execute()
    }

    private fun hideRecommendTagsUI() {
        if (mRecommendTagsView.isGone) {
            return
        }

        mRecommendTagsView.isGone = true
    }

    /**
     * Suggestions and recommendations are mutually exclusive, so showing suggestions always hides
     * the recommendation row first.
     */
    private fun showTipTagsView(search: String) {
        hideRecommendTagsUI()

        if (!mTipTagsView.isVisible) {
            mTipTagsView.isVisible = true
        }

        mTipTagsView.search(search)
    }

    /**
     * Recommendations reappear only when they hold models.
     */
    private fun hideTipTagsView() {
        showRecommendTagsUI()

        if (!mTipTagsView.isGone) {
            mTipTagsView.isGone = true
        }
    }

    /**
     * Collapses the selection to its end before inserting, so selected text is kept and the
     * insertion lands after it.
     */
    private fun insertTetIntoContent(text: String) {
        var selectedRange = mContentTextView.selectedRange
        selectedRange = Range(selectedRange.upper, selectedRange.upper)
        mContentTextView.selectedRange = selectedRange
        mContentTextView.insertText(text)
    }

    private fun updateSendButtonUI() {
        mSendButton.setCanClick(mContentTextView.text.isNotBlank())
    }

    /**
     * Each picture keeps its local path and any id it already has. Without pictures the post is
     * sent at once. Upload success counts only if the upload returns one model per picture. Those
     * models replace the picture list so publishContent can read their ids. A short or empty list
     * closes the dialog and shows any error.
     */
    private fun publish() {
        val addImageModels = mPictureView.models.map {
            AddImageModel(it.local).apply {
                setImageId(it.imageId)
            }
        }

        if (addImageModels.isNotEmpty()) {
            mProgressDialog.message("正在上传图片").show()
            publishImages(addImageModels) { imageModels, error ->
                // 图片全部上传后带上图片 id 发布
                if (imageModels.size == addImageModels.size) {
                    mPictureView.setModels(imageModels)
                    publishContent()
                } else {
                    mProgressDialog.dismiss()
                    if (!error.isNullOrBlank()) {
                        showToast(error)
                    }
                }
            }
        } else {
            publishContent()
        }
    }

    /**
     * Adapts the upload listener to one callback: success passes the models and a null error, and
     * failure passes an empty list and the message.
     */
    private fun publishImages(images: List<AddImageModel>, callback: (List<ImageModel>, String?) -> Unit) {
        UploadImageManager.with(images)
            .setApiType(SelrenixType.FEED.type)
            .listener(object : PostImageListener {
                override fun onSuccess(images: List<ImageModel>) {
                    callback(images, null)
                }

                override fun onFailure(message: String?) {
                    callback(emptyList(), message)
                }
            })
            .start()
    }

    /**
     * Reuses the progress dialog with a new message; the request runs asynchronously and every
     * outcome ends in publishContentCallback.
     */
    internal fun publishContent() {
        mProgressDialog.message("正在发布动态").show()
        val map = hashMapOf<String, String?>()

        map["content"] = mContentTextView.text
        // Keeps only positive ids, so ids 12, 0 and 7 give "12,7"; with no pictures the field is
        // an empty string.
        map["imgs_url"] = mPictureView.models
            .map { it.imageId.takeIf { it > 0 }?.toString() }
            .filterNotNull()
            .joinToString(",")
        map["tel_type"] = "${Build.BRAND}|${Build.MODEL}"
        mAPI.publishInterest(map).enqueue(object : Callback<BaseResult<PublishInterestResult>> {
            override fun onResponse(call: Call<BaseResult<PublishInterestResult>>, response: Response<BaseResult<PublishInterestResult>>) {
                // A successful response with a null body reaches the callback with both arguments
                // null, which closes the dialog and shows nothing.
                if (response.isSuccessful) {
                    publishContentCallback(response.body(), null)
                } else {
                    publishContentCallback(null, BaseErrorFilter.byNetErrorMessage(call, response))
                }
            }

            override fun onFailure(call: Call<BaseResult<PublishInterestResult>>, t: Throwable) {
                publishContentCallback(null, BaseErrorFilter.byThrowableMessage(t))
            }
        })
    }

    private val mAPI: API by lazy { OkRequest.newRetrofit().create(API::class.java) }

    /**
     * Success shows the server message, deletes every draft and cached upload row, posts an event
     * with the result's lottery number and closes the activity. Failure only toasts a non-blank
     * message.
     */
    private fun publishContentCallback(result: BaseResult<PublishInterestResult>?, msg: String?) {
        mProgressDialog.dismiss()

        if (result != null) {
            showToast(result.message)

            RxLitePal.deleteAll(DynamicDrafts::class.java)
            RxLitePal.deleteAll(UploadImageCache::class.java)

            EventBus.getDefault().post(PublishInterestEvent(0, result.result?.lottery_number))
            activity?.finish()
        } else {
            msg?.let {
                if (it.isNotBlank()) {
                    showToast(it)
                }
            }
        }
    }

    /**
     * Saves a new draft row holding the text, local picture paths (not uploaded ids) and the
     * current time; initData later reads the last row.
     */
    private fun saveToDrafts() {
        DynamicDrafts().apply {
            content = mContentTextView.text
            pic = mPictureView.models.map { it.local }
            time = System.currentTimeMillis()
        }.save()
    }

    /**
     * Back works in two steps. While typing it closes the emoji board and focus and consumes the
     * press. After that it finishes at once if nothing changed, or asks whether to keep the edit.
     * "Keep" saves a draft; "discard" deletes all drafts. Both then finish the activity.
     */
    override fun onReturn() {
        if (mContentTextView.editText.isFocused) {
            if (mIsShowEmojiBoard) {
                mIsShowEmojiBoard = false
            }

            mContentTextView.realClearFocus()

            return
        }

        if (mIsContentChange) {
            RxAlertDialog.with(activity)
                .widthPercent(0.72f)
                .title("提示")
                .message("是否保留此次编辑？")
                .messageGravity(Gravity.CENTER)
                .leftButton("不保留")
                .leftListener({
                    RxLitePal.deleteAll(DynamicDrafts::class.java)

                    activity?.finish()
                }, true)
                .rightButton("保留")
                .rightListener({
                    saveToDrafts()
                    activity?.finish()
                }, true).show()
        } else {
            activity?.finish()
        }
    }

    /**
     * Saving clears the change flag, so a later exit finishes without the dialog.
     */
    override fun saveContent() {
        saveToDrafts()
        mIsContentChange = false
    }

    /**
     * Shares the back-button flow, so the host sees the same focus and draft behavior.
     */
    override fun onExitPublish() {
        onReturn()
    }

    /**
     * Reports the change flag, not whether the text or picture list is actually non-empty.
     */
    override fun hasInputContent(): Boolean {
        return mIsContentChange
    }

    /**
     * Looks up the keyboard toolbar views lazily through the fragment, so they must not be read
     * before the fragment's view exists.
     */
    inner class KeyboardToolbarHolder {
        val toolbar: ViewGroup by lazy {
            findViewById<ViewGroup>(R.id.keyboard_toolbar)
        }

        val signButton: View by lazy {
            findViewById<View>(R.id.iv_sign)
        }

        val imageButton: View by lazy {
            findViewById<View>(R.id.iv_image)
        }

        val emojiButton: View by lazy {
            findViewById<View>(R.id.iv_emoji)
        }

        val hideButton: View by lazy {
            findViewById<View>(R.id.iv_hide)
        }
    }
}
