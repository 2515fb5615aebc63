/*
 * Decides whether the locally stored splash ad should show. The global switch must be on, and at
 * least one stored AdBean must be inside its start/close window with a playDay count below today's
 * limit.
 */
package com.selrenix.common.sdk;

import com.app.base.config.AppSwitch;
import com.app.base.db.AdBean;
import com.app.kotlin.TimeUtilKt;
import com.app.lib.litepal.Condition;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;

public class DgAd {

    /**
     * 是否显示当前er广告
     * @return true：显示er广告 false：不显示er广告
     */
    public static boolean isOpenDgAd() {
        if (!MobileAdSdk.dgSplashAdSwitch) {
            return false;
        }
        // Times are in seconds to match start_at and close_at, and all three comparisons are
        // strict.
        long currentTime = TimeUtilKt.currentTimeSecs();
        int playDayLimit = Tools.Math.string2Int(AppSwitch.getTodayChars());
        return RxLitePal.where("start_at", Condition.lessThan).addWhereValue(currentTime)
                .andWhere("close_at", Condition.moreThan).addWhereValue(currentTime)
                .andWhere("playDay", Condition.lessThan).addWhereValue(playDayLimit)
                .asWhere().count(AdBean.class) > 0;
    }

}
