/*
 * Lets the user post a share of one item, given by aid and type, with their own text. The route
 * fields fill the cover, the preview text and any preset input, and initView ties the emoji board
 * and keyboard to the input. Tapping the next button shows a progress dialog and runs a
 * ShareInterestApi request. A success also sends a shareNumber request for the same aid and closes
 * the screen. A failed result or a network error closes the dialog and turns the button back on.
 * Tapping the preview opens the shared item through SelrenixType.
 */
package com.selrenix.interest.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.base.bean.BaseResult
import com.app.base.keyboard.SmartKeyboardManager
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.dialoglib.RxProgressDialog
import com.app.special.ClickButton
import com.app.tool.Tools
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.interest.R
import com.selrenix.interest.api.InterestApi
import com.selrenix.interest.api.ShareInterestApi
import com.selrenix.network.SelrenixType
import com.selrenix.network.base.CallbackImpl
import com.selrenix.network.request.OkRequest

class ShareInterestActivity : ToolbarActivity() {
    private lateinit var emojiLayout: EmojiBoardLayout
    private lateinit var etInput: EditText
    private lateinit var tvNext: ClickButton
    private lateinit var ivEmoji: ImageView
    private lateinit var ivShareCover: ImageView
    private lateinit var tvShareContent: TextView
    private lateinit var llShare: LinearLayout

    @JvmField
    var aid: Int = 0

    @JvmField
    var cover: String? = null

    @JvmField
    var content: String? = null

    @JvmField
    var type: Int = 0

    /**
     * When this field is set, it becomes the initial input text and the keyboard is raised after a
     * 50 ms delay.
     */
    @JvmField
    var atContent: String? = null
    override fun contentLayoutRes(): Int = R.layout.activity_share_interest

    override fun initView() {
        emojiLayout = findViewById(R.id.emoji_layout)
        etInput = findViewById(R.id.et_input)
        tvNext = findViewById(R.id.tv_next)
        ivEmoji = findViewById(R.id.iv_emoji)
        ivShareCover = findViewById(R.id.iv_share_cover)
        tvShareContent = findViewById(R.id.tv_share_content)
        llShare = findViewById(R.id.ll_share)
        SmartKeyboardManager.builder(this).setEmotionKeyboard(emojiLayout)
            .setEditText(etInput).setEmotionTrigger(ivEmoji).create().register().show()
        emojiLayout.bindEditText(etInput)
    }

    override fun initData() {
        GlideUtils.loadWithDefault(cover, ivShareCover)
        ContentHelper.setInterestContent(tvShareContent, content)
        tvNext.setCanClick(true)
        if(atContent != null) {
            etInput.setText(atContent)
            etInput.postDelayed({
                Tools.Keyboard.showKeyboard(etInput)
            }, 50)
        }
        // This only binds the result handlers; the request itself runs when the next button is
        // tapped.
        shareApi().setAid(aid).setType(type).bindView { success, result: BaseResult<*> ->
            showToast(result.getErrorMessage())
            if (result.isSuccess()) {
                // The share-count request is sent without waiting for its result, and the screen
                // closes straight away.
                OkRequest.instance(InterestApi::class.java).shareNumber(aid).enqueue(CallbackImpl())
                finish()
            } else {
                getProvider(RxProgressDialog::class).dismiss()
                tvNext.setCanClick(true)
            }
        }.bindErrorView { _, _, errorMessage ->
            showToast(errorMessage)
            // The progress dialog is closed here and on a failed result; on success the activity finishes.
            getProvider(RxProgressDialog::class).dismiss()
            tvNext.setCanClick(true)
        }
    }

    override fun initEvent() {
        tvNext.setOnCanClickListener {
            getProvider(RxProgressDialog::class).style2().message("正在发表").cancelable(false).show()
            val input = etInput.text.toString()
            // Only the text before the first "// @" is sent as the content
            if (input.contains("// @")) {
                // Example: the input "nice// @bob: hi" sends just "nice".
                shareApi().setContent(input.substring(0, input.indexOf("// @")))
            } else {
                shareApi().setContent(input)
            }
            // setContent and execute go through separate shareApi() calls, so the content reaches
            // the request only when getProvider hands back the same instance each time.
            shareApi().execute()
            false
        }
        setOnClick(llShare)
    }

    private fun shareApi(): ShareInterestApi {
        return getProvider(ShareInterestApi::class)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // The same click handler may get other views from super.onClick, so the view id is
        // checked.
        if(view.id == R.id.ll_share) {
            SelrenixType.goToSelreNix(type, aid, 0)
        }
    }
}
