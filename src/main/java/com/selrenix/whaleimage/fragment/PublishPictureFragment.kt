/*
 * Drives a picture-post editor: a text field, a three-column grid of images and an emoji board
 * driven by a keyboard manager. Text edits and image-adapter changes both go through disButton, so
 * the next button is enabled only with non-blank text and at least one real image. Tapping next
 * stores the text in mModel and opens tag selection; a successful result uploads the images, fills
 * mModel and runs PublishPictureApi, whose callback from onFragmentCreated deletes drafts and
 * finishes the activity. Drafts are restored in initData and either saved or deleted when the user
 * leaves through onReturn.
 */
package com.selrenix.whaleimage.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.InputFilter
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.db.ImageModel
import com.app.base.db.WhaleImageDrafts
import com.app.base.emoji.EmojiParser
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
import com.selrenix.common.addimage.ImageAdapterDataObserver
import com.selrenix.common.addimage.ImageDragHelperCallback
import com.selrenix.common.addimage.PicItemDecoration
import com.selrenix.common.publish.IPublishExit
import com.selrenix.common.publish.IPublishView
import com.selrenix.common.upload.PostImageListener
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.network.SelrenixType
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.activity.ImageSelectTagActivity
import com.selrenix.whaleimage.api.PublishPictureApi
import com.selrenix.whaleimage.model.WpEditorModel
import com.evil.recycler.helper.RecyclerHelper

class PublishPictureFragment : BaseFragment(), IFragmentInit, IFragmentReturn, IPublishView, IPublishExit {

    private val tvNext: ClickButton by lazy(
        fun(): ClickButton {
            return requireView().findViewById(R.id.tv_next)
        }
    )
    private val etInput: EditText by lazy(
        fun(): EditText {
            return requireView().findViewById(R.id.et_input)
        }
    )
    private val recyclerView: RecyclerView by lazy(
        fun(): RecyclerView {
            return requireView().findViewById(R.id.recycler_view)
        }
    )
    private val ivEmoji: ImageView by lazy(
        fun(): ImageView {
            return requireView().findViewById(R.id.iv_emoji)
        }
    )
    private val emojiLayout: EmojiBoardLayout by lazy(
        fun(): EmojiBoardLayout {
            return requireView().findViewById(R.id.emoji_layout)
        }
    )
    /**
     * Filled in stages before publishing: content on click, tagId from the tag result, then
     * image_list, aid and number from the upload.
     */
    private val mModel: WpEditorModel = WpEditorModel()
    /**
     * Set by any activity result and by the emotion-panel callback, and cleared only by
     * saveContent; hasInputContent reports nothing while it is false, even if the field has text.
     */
    var isChange: Boolean = false


    override fun createViewRes(): Int
    {
        return R.layout.activity_whale_image_edit
    }

    override fun initView(rootView: View)
    {
        // Only built here; it is registered now if the UI is visible, otherwise later through
        // isVisibleHint.
        smartKeyboard = SmartKeyboardManager.builder(activity)
                .create()
        if (isUiVisible())
        {
            registerEmotion()
        }
    }

    override fun initEvent()
    {
        tvNext.setOnCanClickListener(fun(): Boolean
        {
            mModel.let {
                // Text is captured at click time, so the later publish uses this snapshot rather
                // than the field's text at upload time.
                it.content = etInput.text.toString()
            }
            // Request code 3 is the one onActivityResult checks before uploading.
            openActivityForResult(ImageSelectTagActivity::class.java, 3)
            return false
        })
        etInput.addTextChangedListener(object : TextWatcherImpl()
        {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                disButton()
            }

        })
        // Returning "" drops the whole insertion when it contains a newline, so pasting "a\nb"
        // inserts nothing; returning null keeps the source as typed.
        val filter: InputFilter = InputFilter(fun(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence?
        {
            source?.let {
                if (it.contains("\n"))
                {
                    return ""
                }
            }
            return null
        })
        // Assigning the array replaces any filters the field already had.
        etInput.filters = arrayOf(filter)
    }

    private fun disButton()
    {
        val text: String = etInput.text.toString()
                .trim()
        // Trimming means input of only spaces keeps the button disabled even when images are
        // present.
        tvNext.setCanClick(text.isNotEmpty() && addImageAdapter.isNotRealEmpty)
    }

    override fun onFragmentCreated()
    {
        getProvider(PublishPictureApi::class).bindView(fun(isRefresh: Boolean, result: BaseResult<*>?)
        {
            // Dismissed first so the dialog closes on both outcomes.
            progress.dismiss()
            if (result?.isSuccess == true)
            {
                // Publishing succeeded, so every stored draft is removed before leaving.
                RxLitePal.deleteAll(WhaleImageDrafts::class.java)
                showToast(result.message)
                activity?.finish()
            } else
            {
                showToast(result?.message)
            }
        }).bindErrorView(fun(code: Int, isRefresh: Boolean, msg: String?)
        {
            showToast(msg)
            // Recomputed so the button reflects the current input after a failed request.
            disButton()
            progress.dismiss()
        })
    }

    private val addImageAdapter: AddImageAdapter = AddImageAdapter(SelrenixType.WHALE_PIC).apply {
        // Every adapter data change re-runs the enable check, keeping the button in step with
        // added, removed or reordered images.
        onDataChange(object : ImageAdapterDataObserver()
        {
            override fun onDataChange()
            {
                disButton()
            }

        })
    }

    override fun initData()
    {
        addImageAdapter.setImageWidthHeight(AdapterUtils.percent(104.0F))
        RecyclerHelper.with(recyclerView)
                .gridManager().spanCount(3).animation().adapter(addImageAdapter).init()
        val spaceSize: Int = dp2px(5.0F)
        recyclerView.addItemDecoration(PicItemDecoration(spaceSize))
        ImageDragHelperCallback.addImageDragHelper(recyclerView, addImageAdapter, activity, etInput)
        // Only the draft returned by findLast is restored; its text is rebuilt through EmojiParser
        // so emoji codes show as emoji.
        RxLitePal.findLast(WhaleImageDrafts::class.java)?.let {
            etInput.setText(EmojiParser.revisesEmotionToSSBuilder(etInput, it.content))
            // Cleared first so draft images replace whatever the adapter held instead of being
            // appended.
            addImageAdapter.clear()
            it.pic?.let {
                for (s: String in it)
                {
                    addImageAdapter.addData(AddImageModel(s))
                }
            }
            addImageAdapter.notifyDataSetChanged()
        }
    }

    fun saveToDrafts()
    {
        // Each call saves a new row; older drafts are removed only by the delete paths.
        val draft: WhaleImageDrafts = WhaleImageDrafts()
        draft.content = etInput.text.toString()
        draft.time = System.currentTimeMillis()
        val list: ArrayList<String> = ArrayList()
        addImageAdapter.datas?.let {
            for (model: AddImageModel in it)
            {
                // Only each image's path is kept, which is what initData wraps back into
                // AddImageModel.
                list.add(model.imagePath())
            }
        }
        draft.pic = list
        draft.save()
    }


    override fun onReturn()
    {
        // Unlike disButton this does not trim, so a field holding only spaces still triggers the
        // keep-or-discard dialog.
        if (etInput.text.isNullOrEmpty() && !addImageAdapter.isNotRealEmpty)
        {
            activity?.finish()
            return
        }
        RxAlertDialog.with(activity)
                .widthPercent(0.72F)
                .title("提示")
                .message("是否保留此次编辑？")
                .messageGravity(Gravity.CENTER)
                .leftButton("不保留")
                .leftListener(fun(dialog: Dialog)
                {
                    // Discarding removes all drafts, not just the one loaded in initData.
                    RxLitePal.deleteAll(WhaleImageDrafts::class.java)
                    activity?.finish()
                }, true)
                .rightButton("保留")
                .rightListener(fun(dialog: Dialog)
                {
                    saveToDrafts()
                    activity?.finish()
                }, true)
                .show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // The adapter sees every result whatever the request code, and isChange is set even for
        // cancelled results.
        addImageAdapter.onActivityResult(requestCode, resultCode, data)
        isChange = true
        if (requestCode == 3 && resultCode == Activity.RESULT_OK)
        {
            // A missing "id" extra falls back to 0.
            mModel.tagId = data?.getIntExtra("id", 0) ?: 0
            showProgress("正在上传图片")
            // Publishing waits for the aggregate onSuccess, which carries the combined data string
            // and all uploaded models.
            addImageAdapter.onCheckUpload(object : PostImageListener
            {
                override fun onSuccess(data: String, models: Array<out ImageModel>)
                {
                    mModel.image_list = data
                    // aid comes from the first uploaded model and number is the count of models.
                    mModel.aid = models[0].imageId
                    mModel.number = models.size
                    showProgress("正在发布鲸图")
                    // The response arrives in the bindView callback registered in
                    // onFragmentCreated.
                    getProvider(PublishPictureApi::class).setData(mModel).execute()
                }

                // Per-image success is ignored; only the aggregate callback continues.
                override fun onSuccess(index: Int, model: ImageModel?)
                {
                }

                override fun onError(index: Int, message: String?)
                {
                    // Re-checked and the dialog dismissed so the user can retry.
                    disButton()
                    ToastUtils.showShort(message)
                    progress.dismiss()
                }
            })
        }

        // Runs for every result, after the adapter has processed it.
        disButton()
    }


    /**
     * A single dialog shared by the upload and publish stages; showProgress just changes its
     * message.
     */
    private val progress: RxProgressDialog by lazy(
        fun(): RxProgressDialog
        {
            return RxProgressDialog(context)
        }
    )

    private fun showProgress(title: String)
    {
        progress.style2()
                .message(title)
                .cancelable(false)
                .show()
    }

    private var smartKeyboard: SmartKeyboardManager? = null

    /**
     * Keeps the keyboard manager registered only while the fragment is visible.
     */
    override fun isVisibleHint(isVisibleHint: Boolean)
    {
        if (isVisibleHint)
        {
            registerEmotion()
        } else
        {
            smartKeyboard?.unregister()
        }
    }

    private fun registerEmotion()
    {
        smartKeyboard?.let {
            it.setEmotionKeyboard(emojiLayout)
            it.setEditText(etInput)
            it.setOnShowKeyboardListener(fun(isOpen)
            {
                (activity as? SmartKeyboardManager.OnShowEmotionListener)?.onShow(isOpen)
                isChange = true
            })
            it.setOnKeyboardListener(fun(soft, isShow)
            {
                // The emoji trigger's visibility follows the soft flag from the listener.
                Tools.Views.showView(ivEmoji, soft)
            })
            it.setEmotionTrigger(ivEmoji)
            it.register()
            // Binds the board so chosen emoji go into the same field the manager controls.
            emojiLayout.bindEditText(etInput)
        }
    }

    override fun hasInputContent(): Boolean
    {
        if (!isChange)
        {
            return false
        }
        val text: String = etInput.text.toString()
        // For example, with isChange true, an empty field and no real images this returns false.
        return (text.isNotEmpty() || addImageAdapter.isNotRealEmpty)
    }

    override fun saveContent()
    {
        saveToDrafts()
        // Reset so hasInputContent stays false until the next change sets the flag again.
        isChange = false
    }

    override fun onExitPublish()
    {
        // Reuses the same empty check and keep-or-discard dialog as the return path.
        onReturn()
    }
}
