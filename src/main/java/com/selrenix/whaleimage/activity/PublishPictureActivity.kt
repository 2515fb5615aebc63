/*
 * Screen for writing a whale-picture post: single-line text, a draggable grid of images and an
 * emoji board, with restore from and save to a local draft. Publishing runs in three steps. Next
 * stores the text and opens ImageSelectTagActivity with request 3. onActivityResult then takes the
 * tag id and uploads the images, and the upload listener fills mModel and executes
 * PublishPictureApi. The handlers registered in initData close the progress dialog, delete the
 * draft and finish. disButton keeps Next enabled only while there is non-blank text and a real
 * image, and is re-run after each event that can change either.
 */
package com.selrenix.whaleimage.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.AdapterUtils
import com.app.base.config.AppSwitch
import com.app.base.db.ImageModel
import com.app.base.db.WhaleImageDrafts
import com.app.base.dialog.CommonAlertDialog
import com.app.base.dialog.CommonDialogListener
import com.app.base.emoji.EmojiParser
import com.app.base.keyboard.SmartKeyboardManager
import com.app.base.popup.CommonPopupWindow
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.AnimationUtils
import com.app.base.utils.ToastUtils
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
import com.selrenix.common.upload.PostImageListener
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.network.SelrenixType
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.api.PublishPictureApi
import com.selrenix.whaleimage.model.WpEditorModel
import com.evil.recycler.helper.RecyclerHelper

/**
 * 发布鲸图
 */
class PublishPictureActivity : ToolbarActivity(), ImageDragHelperCallback.DragListener {

    /**
     * Filled from the "drafts" intent extra by the ARouter injector. When non-null, initData
     * restores its text and images, and saving or publishing reuses its id.
     */
    @Autowired
    @JvmField
    var drafts: WhaleImageDrafts? = null

    lateinit var mTvNext: ClickButton
    lateinit var mEtInput: EditText
    lateinit var mRecyclerView: RecyclerView
    lateinit var mIvEmoji: ImageView
    lateinit var mEmojiLayout: EmojiBoardLayout
    lateinit var mTvDelete: TextView
    /**
     * Collects the request fields across steps: content on Next, tagId after tag selection, and
     * image_list, aid and number after upload.
     */
    val mModel: WpEditorModel = WpEditorModel()

    /**
     * Built in the field initializer so the observer is attached before any image is added; every
     * data change re-evaluates the Next button.
     */
    private val addImageAdapter: AddImageAdapter = AddImageAdapter(SelrenixType.WHALE_PIC).also {
        it.onDataChange(object : ImageAdapterDataObserver() {
            override fun onDataChange() {
                disButton()
            }
        })
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_image_edit
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        mEtInput = findViewById(R.id.et_input)
        mRecyclerView = findViewById(R.id.recycler_view)
        mIvEmoji = findViewById(R.id.iv_emoji)
        mEmojiLayout = findViewById(R.id.emoji_layout)
        mTvDelete = findViewById(R.id.tv_delete)
    }

    override fun initEvent() {
        // Only snapshots the text and asks for a tag; uploading and publishing wait for the result
        // with request code 3.
        mTvNext.setOnCanClickListener {
            mModel.content = mEtInput.text.toString()
            openActivityForResult(ImageSelectTagActivity::class.java, 3)
            false
        }

        mEtInput.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                disButton()
            }
        })
        // Android keeps the input unchanged when a filter returns null and replaces it with the
        // returned text otherwise. So any typed or pasted chunk containing a newline is dropped
        // whole: pasting "a\nb" inserts nothing.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            source?.let {
                if (source.contains("\n")) "" else null
            }
        }
        mEtInput.setFilters(arrayOf(filter))
    }

    /**
     * Example: text "  " with two images leaves Next disabled because of trim, and text "hi" with
     * no real image also keeps it disabled.
     */
    private fun disButton() {
        mTvNext.setCanClick(mEtInput.text.toString().trim().isNotEmpty() && addImageAdapter.isNotRealEmpty())
    }

    override fun initData() {
        val smartKeyboardManager = SmartKeyboardManager
            .builder(this)
            .setEditText(mEtInput)
            .setEmotionKeyboard(mEmojiLayout)
            .setEmotionTrigger(mIvEmoji)
            .create()
        smartKeyboardManager.register().show()
        mEmojiLayout.bindEditText(mEtInput)
        addImageAdapter.setImageWidthHeight(AdapterUtils.percent(95f))
        RecyclerHelper.with(mRecyclerView)
            .gridManager()
            .spanCount(3)
            .animation()
            .adapter(addImageAdapter)
            .init()
        mRecyclerView.addItemDecoration(
            PicItemDecoration(
                AdapterUtils.dp2px(
                    5f
                )
            )
        )
        val callback = ImageDragHelperCallback(addImageAdapter, mTvDelete)
        callback.setDragListener(this)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(mRecyclerView)
        // Restores a draft. Emoji codes in the saved text become spans again, and each saved path
        // becomes an AddImageModel in saved order. One full refresh follows the batch of addData
        // calls.
        drafts?.let { drafts ->
            mEtInput.setText(EmojiParser.revisesEmotionToSSBuilder(mEtInput, drafts.content))

            drafts.pic?.forEach { pic ->
                val model = AddImageModel(pic)
                addImageAdapter.addData(model)
            }
            addImageAdapter.notifyDataSetChanged()
        }
        if (AppSwitch.isPublishPicture()) {
            // Posted so the tip is shown after mEtInput has been laid out and can serve as the
            // anchor.
            mEtInput.post {
                CommonPopupWindow.builder(this)
                    .setView(R.layout.publish_picture_tip)
                    .create()
                    .showAsDropDown(
                        mEtInput, AdapterUtils.dp2px(34f),
                        -AdapterUtils.dp2px(30f), Gravity.BOTTOM
                    )
            }
        }
        // These handlers answer the publish request executed in onActivityResult. On success the
        // restored draft is deleted by id, so a published post does not stay in drafts. On error
        // the dialog is closed and the button state recomputed so the user can retry.
        getProvider(
            PublishPictureApi::class
        )
            .bindView { _, result ->
                getProvider(
                    RxProgressDialog::class
                ).dismiss()
                if (result?.isSuccess == true) {
                    drafts?.let {
                        RxLitePal.delete(WhaleImageDrafts::class.java, it.id.toLong())
                    }
                    showToast(result.message)
                    finish()
                } else {
                    showToast(result?.message)
                }
            }
            .bindErrorView { _: Int, _: Boolean, message: String? ->
                showToast(
                    message
                )
                disButton()
                getProvider(
                    RxProgressDialog::class
                ).dismiss()
            }
    }

    /**
     * 保存草稿箱
     */
    fun saveToDrafts() {
        // An existing draft is overwritten and updated by its id; otherwise a new record is filled
        // and inserted.
        drafts?.let {
            save(it)
            it.update(it.id.toLong())
        } ?: run {
            WhaleImageDrafts().apply {
                save(this)
            }.save()
        }
        ToastUtils.showShort("已保存到草稿箱")
    }

    private fun save(it: WhaleImageDrafts) {
        it.content = mEtInput.text.toString()
        it.time = System.currentTimeMillis()
        // The path list is replaced rather than appended to, so removed images do not survive in
        // an updated draft; paths follow the adapter's current order.
        it.pic = arrayListOf()
        addImageAdapter.datas?.forEach { model ->
            it.pic.add(model.imagePath())
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        // Routes the toolbar back arrow through onBackPressed, so both ways out go through
        // askToSave.
        toolbarHelper?.mIvReturn?.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        askToSave()
    }

    private fun askToSave() {
        // Unlike disButton, this check does not trim, so whitespace-only text with no images still
        // shows the save prompt.
        if (TextUtils.isEmpty(mEtInput.text) && !addImageAdapter.isNotRealEmpty()) {
            finish()
        } else {
            CommonAlertDialog.builder(this)
                .setTitle("提示")
                .setMessage("是否保存本次编辑?")
                .setRightButton("确定", object : CommonDialogListener() {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        super.onClick(dialog, which)
                        saveToDrafts()
                        finish()
                    }
                })
                .setLeftButton("取消", object : CommonDialogListener() {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        super.onClick(dialog, which)
                        finish()
                    }
                })
                .show()
        }
    }

    override fun onDragStart() {
        // Hides the keyboard and locks the text field for as long as the drag lasts, and slides
        // the delete bar into view.
        Tools.Keyboard.hideSoftInput(this)
        mTvDelete.alpha = 1f
        val animation = AnimationUtils.moveViewBottomToLocation(250)
        Tools.Views.showView(mTvDelete)
        mTvDelete.startAnimation(animation)
        Tools.Views.editable(mEtInput, false)
    }

    /**
     * Resets the delete bar and reopens editing whether or not the item was dropped inside it.
     */
    override fun onDragFinish(isInside: Boolean) {
        mTvDelete.alpha = 1f
        Tools.Views.hideView(mTvDelete)
        Tools.Views.editable(mEtInput, true)
    }

    /**
     * Dims the delete bar to 0.8 while the dragged item is over it and restores full opacity
     * otherwise.
     */
    override fun onDragAreaChange(isInside: Boolean, isIdle: Boolean) {
        if (isInside) {
            mTvDelete.alpha = 0.8f
        } else {
            mTvDelete.alpha = 1f
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the adapter first, so results meant for it are handled
        // whatever the request code.
        addImageAdapter.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // A missing extra or null data gives tagId 0.
            mModel.tagId = data?.getIntExtra("id", 0) ?: 0
            // This non-cancelable dialog stays up through upload and publish. It is dismissed only
            // by onError here or by the publish handlers in initData.
            getProvider(RxProgressDialog::class)
                .style2()
                .message("正在上传图片")
                .cancelable(false)
                .show()
            addImageAdapter.onCheckUpload(object : PostImageListener {
                override fun onSuccess(data: String, models: Array<ImageModel>) {
                    // aid is the id of the first uploaded image and number the count of uploaded
                    // images; three uploads give number 3.
                    mModel.image_list = data
                    mModel.aid = models[0].imageId
                    mModel.number = models.size
                    getProvider(RxProgressDialog::class)
                        .style2()
                        .message("正在发布鲸图")
                        .show()
                    getProvider(PublishPictureApi::class).setData(mModel).execute()
                }

                override fun onError(index: Int, message: String?) {
                    disButton()
                    ToastUtils.showShort(message)
                    getProvider(RxProgressDialog::class).dismiss()
                }

                override fun onSuccess(index: Int, model: ImageModel) {}
            })
        }
        // Runs for every result, including cancellation, so the button reflects the current text
        // and images.
        disButton()
    }

}
