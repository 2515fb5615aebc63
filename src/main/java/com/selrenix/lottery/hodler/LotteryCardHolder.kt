/*
 * Builds a lottery card from the card_lottery layout and fills it from a LotteryBean. The
 * constructor inflates the layout and can attach it to a parent. Assigning model re-runs updateUI,
 * which tints the card with the lottery's background color and sets the status, title, prize
 * count, draw time and comment count. Tapping the card opens the lottery through SelrenixType.
 */
package com.selrenix.lottery.hodler

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.lottery.R
import com.selrenix.lottery.bean.LotteryBean
import com.selrenix.network.SelrenixType
import com.evil.rlayout.RoundFrameLayout
import com.skin.libs.SkinManager

class LotteryCardHolder(context: Context, parent: ViewGroup? = null) {
    val rootView: RoundFrameLayout

    /**
     * These lazy lookups run only on first use, which is after init has set rootView.
     */
    private val coverImageView: ImageView by lazy {
        rootView.findViewById(R.id.iv_cover)
    }
    private val statusTextView: TextView by lazy {
        rootView.findViewById(R.id.tv_status)
    }
    private val gradientView: View by lazy {
        rootView.findViewById(R.id.v_gradient)
    }
    private val sloganTextView: TextView by lazy {
        rootView.findViewById(R.id.tv_slogan)
    }
    private val titleTextView: TextView by lazy {
        rootView.findViewById(R.id.tv_title)
    }
    private val numberTextView: TextView by lazy {
        rootView.findViewById(R.id.tv_number)
    }
    private val timeTextView: TextView by lazy {
        rootView.findViewById(R.id.tv_time)
    }
    private val commentTextView: TextView by lazy {
        rootView.findViewById(R.id.tv_comment)
    }
    private val bottomView: View by lazy {
        rootView.findViewById(R.id.v_bottom)
    }

    init {
        val view = View.inflate(context, R.layout.card_lottery, null)
        // This sets the parent's own layout params as well as adding the card, so the parent fills
        // its width and wraps the card's height.
        parent?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        parent?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        // The layout root must be a RoundFrameLayout, or this cast throws.
        rootView = view as RoundFrameLayout
    }

    var model : LotteryBean? = null
        set(value) {
            field = value
            updateUI()
        }

    fun updateUI() {
        // A null model leaves the card showing whatever it last displayed.
        val model = this.model ?: return
        RxView.debounceClick(rootView).subscribe {
            SelrenixType.goToSelreNix(32, model.id, 0)
        }
        // parseColor throws on a null or malformed string, so any such value falls back to the
        // fixed default color.
        val backgroundColor: Int = try {
            Color.parseColor(model.background_color)
        } catch (e: Throwable) {
            Color.parseColor("#415F9B")
        }
        rootView.setStrokeColor(backgroundColor)
        rootView.setBackgroundColor(backgroundColor)

        GlideUtils.loadWithDefault(model.cover, coverImageView)

        // Clearing the drawables first keeps the drawn-lottery icon from staying when a card is
        // reused for another status.
        statusTextView.setCompoundDrawables(null, null, null, null)

        when (model.lottery_status) {
            2 -> {
                statusTextView.text = "进行中"
            }
            3 -> {
                val drawable: Drawable? = SkinManager.getInstance().getDrawable(R.drawable.icon_warn_s1)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                statusTextView.setCompoundDrawables(drawable, null, null, null)
                statusTextView.text = "已开奖"
            }
            else -> {
                // This branch covers status 1 and any unknown value.
                statusTextView.text = "未开始"
            }
        }

        (statusTextView.background as? GradientDrawable)?.let {
            it.setColor(backgroundColor)
        }

        sloganTextView.text = "限时抽奖"
        sloganTextView.setTextColor(backgroundColor)
        titleTextView.text = model.title
        numberTextView.text = "× ${model.num}${model.unit}"
        // end_time is in seconds, and multiplying by 1000 gives the milliseconds the formatter
        // takes.
        timeTextView.text = Tools.Time.formatTime(model.end_time * 1000, "MM月dd日 HH:mm 自动开奖")
        commentTextView.text = model.commentnum.toString()

        (gradientView.background as? GradientDrawable)?.let {
            // Both stops keep the RGB and set only the alpha, fully opaque then fully transparent,
            // so #415F9B becomes 0xFF415F9B fading to 0x00415F9B.
            it.colors = intArrayOf(
                0xFFFFFF and backgroundColor or -0x1000000,
                0xFFFFFF and backgroundColor
            )
        }
        bottomView.setBackgroundColor(backgroundColor)
    }
}
