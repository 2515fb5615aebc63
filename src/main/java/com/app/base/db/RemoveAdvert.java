/*
 * LitePal table of advert ids. checkAdvertRemove counts rows whose advertId equals the argument
 * and returns true for one or more, so duplicate rows do not change the answer.
 */
package com.app.base.db;

import com.app.lib.litepal.Condition;
import com.app.lib.litepal.RxLitePal;

import org.litepal.crud.LitePalSupport;

/**
 * 已经去广告的广告数据库表
 *
 */
public class RemoveAdvert extends LitePalSupport {

    private int advertId;

    public static boolean checkAdvertRemove(int advertId) {

        int count = RxLitePal.where("advertId", Condition.equalTo).addWhereValue(advertId).asWhere().count(RemoveAdvert.class);
        return count > 0;
    }

    public int getAdvertId() {
        return advertId;
    }

    public void setAdvertId(int advertId) {
        this.advertId = advertId;
    }
}
