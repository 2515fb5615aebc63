/*
 * Shows one lottery winner, with avatar, name and formatted code taken from a LotteryWinnerBean.
 * Assigning model redraws the row through updateUI. The host toggles the bottom separator
 * separately, independently of the model.
 */
package com.selrenix.lottery.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.selrenix.lottery.R
import com.selrenix.lottery.bean.LotteryWinnerBean

class WinnerItemView : RelativeLayout {

    companion object {
        /**
         * Inflates the winner layout without attaching it to root, so the caller must add it to a
         * parent itself.
         */
        fun loadFromXML(root: ViewGroup) : WinnerItemView {
            return LayoutInflater.from(root.context)
                .inflate(R.layout.activity_lottery_detail_winner_item, root, false) as WinnerItemView
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    val avatarImageView: ImageView by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    val nameTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_name) }
    val codeTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_code) }
    val separatorView: View by lazy { findViewById<View>(R.id.v_separator) }

    /**
     * Setting a non-null model loads the avatar through GlideUtils and fills in name and code;
     * null returns early and leaves the previous content.
     */
    var model: LotteryWinnerBean? = null
        set(value) {
            field = value
            updateUI()
        }

    fun updateUI() {
        val model = this.model ?: return
        GlideUtils.loadUserHeader(context, model.avatar_path, avatarImageView)
        nameTextVew.text = model.username
        codeTextVew.text = "抽奖码：${model.formatCode}"
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden separator takes no space in the layout.
     */
    fun showOrHideSeparator(show: Boolean) {
        separatorView.visibility = if(show) View.VISIBLE else View.GONE
    }
}
