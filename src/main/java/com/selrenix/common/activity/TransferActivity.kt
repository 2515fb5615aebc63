/*
 * Acts as a pass-through screen. start packs type, aid and an optional string into an intent, and
 * onCreate dispatches on type, then closes at once. CHAT opens the main screen with position 3.
 * BROWSER opens the string when it is present. Any other value goes to SelrenixType.goToSelreNix.
 */
package com.selrenix.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.base.ui.BaseActivity
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import kotlin.jvm.JvmStatic

/**
 * 根据 type 跳转到对应页面后关闭自身
 */
class TransferActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("type", 0)
        val aid = intent.getIntExtra("aid", 0)
        // A missing "extras" key gives null, and the BROWSER branch then opens nothing.
        val extra = intent.getStringExtra("extras")
        when (type) {
            SelrenixTypes.CHAT -> {
                ARouter.getInstance().build("/app/MainActivity")
                    .withInt("position", 3)
                    .navigation()
            }
            SelrenixTypes.BROWSER -> {
                extra?.let { GoRouter.goBrowser(it) }
            }
            else -> {
                // Every other type, including the default 0 when the key is missing, is handed to
                // SelrenixType.goToSelreNix.
                SelrenixType.goToSelreNix(type, aid, 0)
            }
        }
        // Runs after every branch, so this screen closes even when nothing was opened.
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, aid: Int, extra: String?) {
            val intent = Intent(context, TransferActivity::class.java)
            // NEW_TASK lets start be called with a context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("type", type)
            intent.putExtra("aid", aid)
            intent.putExtra("extras", extra)
            context.startActivity(intent)
        }
    }
}
