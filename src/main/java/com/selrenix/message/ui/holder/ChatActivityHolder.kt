/*
 * Looks up the chat screen's header image, username, message list, refresh container, text input,
 * emoji button and emoji board once, so other code can use them as typed fields.
 */
package com.selrenix.message.ui.holder

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.view.SkinImageView
import com.selrenix.commonview.emoji.EmojiBoardLayout
import com.selrenix.message.R
import com.evil.rlayout.RoundImageView

/**
 * Every lookup runs in the constructor, so create this only after the activity's content view is
 * set; a missing id fails here.
 */
class ChatActivityHolder(view: Activity) {
    val civHeader: RoundImageView = view.findViewById(R.id.civ_header)
    val tvUsername: TextView = view.findViewById(R.id.tv_username)
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    val smartRefreshLayout: BaseSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout)
    val etInput: EditText = view.findViewById(R.id.et_input)
    val ivEmoji: SkinImageView = view.findViewById(R.id.iv_emoji)
    val emojiLayout: EmojiBoardLayout = view.findViewById(R.id.emoji_layout)
}
