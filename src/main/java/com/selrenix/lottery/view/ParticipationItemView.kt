/*
 * Renders one lottery task row (sign up, post under a tag, or share) from a ViewModel that pairs a
 * Style with a LotteryBean. Setting viewModel, or a skin change through apply, calls updateUI.
 * updateUI picks the title, subtitles and colors by whether the task already has a code, then
 * refreshes the submit button. Taps on the submit button go to callback with the current
 * ViewModel; loadFromXML only sets viewModel, so the host must assign callback itself.
 */
package com.selrenix.lottery.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrenix.lottery.R
import com.selrenix.lottery.bean.LotteryBean
import com.selrenix.lottery.bean.LotteryCodeBean
import com.evil.rlayout.RoundLinearLayout
import com.skin.libs.SkinManager
import com.skin.libs.iface.ISkinItem

class ParticipationItemView : RoundLinearLayout ,View.OnClickListener, ISkinItem{

    companion object {
        /**
         * Inflates the row layout without attaching it to root, then sets viewModel; because the
         * setter runs updateUI, the children found by the lazy fields already exist at that point.
         */
        fun loadFromXML(root: ViewGroup, viewModel: ViewModel): ParticipationItemView {
            return (LayoutInflater.from(root.context)
                .inflate(R.layout.activity_lottery_detail_participation_item, root, false) as ParticipationItemView).apply {
                this.viewModel = viewModel
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }

    /**
     * Each style carries two ARGB colors and the button label; color2 colors the stroke and the
     * dot, and color1 to color2 forms the button gradient.
     */
    enum class Style (val color1: Int, val color2: Int, val buttonText: String) {
        SIGN_UP(0xFF73CCE6.toInt(), 0xFF73B8E6.toInt(), "参与"),
        FEED_POST(0xFFF2B176.toInt(), 0xFFF88F54.toInt(), "发帖"),
        SHARE(0xFFFF997F.toInt(), 0xFFFF7474.toInt(), "分享")
    }

    class ViewModel(
        var style: Style,
        var data : LotteryBean
    ) {
        /**
         * Reads the code already issued for this style from the matching LotteryBean field; null
         * means the task is not yet done, which puts both the title and the button into their
         * pending form.
         */
        val code: String?
            get() = when(style) {
                Style.SIGN_UP -> data.sign_up_number
                Style.FEED_POST -> data.tag_id_number
                Style.SHARE -> data.share_number
            }
    }

    val dotView : View by lazy {  findViewById(R.id.v_dot) }
    val titleTextView : TextView by lazy {  findViewById(R.id.tv_title) }
    val subTitle1TextView : TextView by lazy {  findViewById(R.id.tv_sub_title_1) }
    val subTitle2TextView : TextView by lazy {  findViewById(R.id.tv_sub_title_2) }
    val subTitle3TextView : TextView by lazy {  findViewById(R.id.tv_sub_title_3) }
    val submitButton : TextView by lazy {  findViewById(R.id.btn_submit) }
    /**
     * Every assignment goes through updateUI, which returns early on null and leaves the previous
     * content shown.
     */
    var viewModel : ViewModel? = null
        set(value) {
            field = value
            updateUI()
        }

    var callback :  ((ViewModel) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The listener is registered only on the submit button, so onClick only needs to match
        // that one view.
        submitButton.setOnClickListener(this)
    }

    private fun dip2px(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                (resources ?: Resources.getSystem())
                .displayMetrics
        ).toInt()
    }

    fun updateUI() {
        val viewModel = this.viewModel ?: return
        setStrokeColor(viewModel.style.color2)
        dotView.background = ColorDrawable(viewModel.style.color2)
        // Both extra subtitles are hidden on every update and shown again only for a post with a
        // tag, so a view updated with another model does not keep them visible.
        subTitle2TextView.visibility = View.GONE
        subTitle3TextView.visibility = View.GONE
        // With a code, the row shows it in a smaller monospace title and hides the hint; for
        // example, a SHARE model with share_number set shows the formatted share code.
        if(viewModel.code != null) {
            subTitle1TextView.visibility = View.GONE
            titleTextView.typeface = Typeface.MONOSPACE
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            titleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color8C9CB2))
            titleTextView.text = "抽奖码：${LotteryCodeBean.formatCode(viewModel.code)}"
        } else {
            subTitle1TextView.visibility = View.VISIBLE
            titleTextView.typeface = Typeface.DEFAULT_BOLD
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color0F2540))
            when(viewModel.style) {
                Style.SIGN_UP -> {
                    titleTextView.text ="点击参与抽奖活动"
                    // The longer hint is used when the lottery also has a post or share task,
                    // judged by tag_id or share being above zero.
                    if(viewModel.data.tag_id > 0 || viewModel.data.share > 0) {
                        subTitle1TextView.text = "抽奖码+1，做更多任务增加中奖率"
                    } else {
                        subTitle1TextView.text = "抽奖码+1"
                    }
                }
                Style.FEED_POST -> {
                    titleTextView.text ="去活动标签下发帖"
                    val tag = viewModel.data.tag
                    if(tag != null) {
                        subTitle2TextView.visibility = View.VISIBLE
                        subTitle3TextView.visibility = View.VISIBLE
                        subTitle1TextView.text = "发"
                        subTitle2TextView.text = "# ${tag.title}"
                        subTitle3TextView.text = "标签贴，抽奖码+1"
                    }
                }
                Style.SHARE -> {
                    titleTextView.text ="分享活动给好友"
                    subTitle1TextView.text = "抽奖码+1"
                }
            }
        }
        updateSubmitButtonUI()
    }

    private fun updateSubmitButtonUI() {
        val viewModel = this.viewModel ?: return
        (submitButton.background as? GradientDrawable)?.setColor(SkinManager.getInstance().getColor(R.color.colorBAC3CE))
        if(viewModel.code == null) {
            if(viewModel.data.lottery_status == 2) {
                (submitButton.background as? GradientDrawable)?.setColors(intArrayOf(viewModel.style.color1, viewModel.style.color2))
            }
            submitButton.text = viewModel.style.buttonText
        } else {
            // Once a code exists, the label puts the 已 prefix before the style's button text, and
            // no gradient is drawn.
            submitButton.text = "已${viewModel.style.buttonText}"
        }
    }

    override fun onClick(view: View) {
        when(view) {
            submitButton -> {
                val viewModel = this.viewModel ?: return
                callback?.invoke(viewModel)
            }
        }
    }

    /**
     * Skin changes re-run updateUI, so the colors read from SkinManager are fetched again.
     */
    override fun apply() {
        updateUI()
    }
}
