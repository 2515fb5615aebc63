/*
 * Routes each app launch and then finishes itself. First launches, flagged by a preference that
 * defaults to true, go to FirstActivity. Later launches restore the standard IjkPlayer manager and
 * choose WallpaperActivity or LogoActivity from the time window of the last stored AppWallpaper.
 */
package com.selsario.digit.activity

import android.graphics.Color
import android.os.Bundle
import com.app.base.db.AppWallpaper
import com.app.base.ui.BaseActivity
import com.app.lib.litepal.RxLitePal
import com.app.tool.Tools
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.skin.libs.SkinManager
import kotlin.math.max
import kotlin.math.min

class SelrenixActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SkinManager.isNightMode(this)) {
            setWindowBackgroundColor(Color.BLACK)
        }
        if (Tools.Sp.getInfo("isFirstSelrenix", true)) {
            openActivity(FirstActivity::class.java)
        } else {
            // Set here because FirstActivity, which restores this manager when it is destroyed, is
            // skipped on this path.
            PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
            var wall: AppWallpaper? = RxLitePal.findLast(AppWallpaper::class.java)
            // Show the wallpaper screen only while the current time lies within its display window
            wall?.run {
                // The stored times are multiplied by 1000 to compare them with currentTimeMillis,
                // and min and max order the pair so a reversed window still works; for example,
                // start 200 and end 100 give the range 100000 to 200000.
                val st = start_time * 1000
                val et = end_time * 1000
                val min = min(st, et)
                val max = max(st, et)
                val ts = System.currentTimeMillis()
                // Both ends of the window are inclusive.
                if (ts >= min && ts <= max) {
                    openActivity(WallpaperActivity::class.java, isFinish = true)
                } else {
                    openActivity(LogoActivity::class.java, isFinish = true)
                }
            } ?: openActivity(LogoActivity::class.java, isFinish = true)
        }
        finish()
    }
}
