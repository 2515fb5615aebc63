/*
 * Checks the local database layer that the start screen and notice list read, driving it through
 * RxLitePal and cross-checking with LitePal and raw SQL. Every test runs against tables that
 * emptyTables clears first, so row counts start at zero. Rows are written with save() on the model
 * objects and read back with findLast, where chains, ordering, counts and a raw count query, so
 * each read path is checked against the same stored rows.
 */
package com.app.lib.litepal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.app.base.db.AppWallpaper;
import com.app.base.db.LoginToken;
import com.app.base.db.PushInfo;
import com.app.lib.gson.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The local store the start screen and the notice list read (LitePal stand-in under RxLitePal). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxLitePalTest {

    /** The store outlives one test (other tests save tokens and notices too): start from empty tables. */
    @Before
    public void emptyTables() {
        RxLitePal.deleteAll(LoginToken.class);
        RxLitePal.deleteAll(AppWallpaper.class);
        RxLitePal.deleteAll(PushInfo.class);
    }

    /** LogoActivity: the last saved login token, and whether a wallpaper's window holds now. */
    @Test
    public void logoScreenReadsLastTokenAndCountsActiveWallpapers() {
        // Two tokens are saved in order, so findLast must return the one saved second, "new",
        // rather than the first.
        new LoginToken("old").save();
        new LoginToken("new").save();
        assertEquals("new", RxLitePal.findLast(LoginToken.class).getToken());

        // The wallpaper JSON stores start_time and end_time in seconds, so now is taken in seconds
        // to compare against them.
        long now = System.currentTimeMillis() / 1000;
        // The first window runs from now-60 to now+60 and contains now; the second, from now-120
        // to now-60, has already ended and must not be counted.
        GsonUtils.get("{\"type\":1,\"start_time\":" + (now - 60) + ",\"end_time\":" + (now + 60) + "}", AppWallpaper.class).save();
        GsonUtils.get("{\"type\":1,\"start_time\":" + (now - 120) + ",\"end_time\":" + (now - 60) + "}", AppWallpaper.class).save();

        // Both comparisons are strict: start_time < now and end_time > now, so only the first
        // wallpaper matches and the count is 1.
        int active = RxLitePal.where("start_time", Condition.lessThan).addWhereValue(now)
                .andWhere("end_time", Condition.moreThan).addWhereValue(now)
                .asWhere().count(AppWallpaper.class);
        assertEquals(1, active);
    }

    /** Rows are real SQLite rows: saved, ordered, updated, counted and deleted. */
    @Test
    public void savesOrdersUpdatesAndDeletesRows() {
        // Times are inserted as 1, 3, 2, out of sorted order, so a DESC result of t3, t2, t1 shows
        // the sort is by the column and not by insertion order.
        long[] times = {1, 3, 2};
        for (long time : times) {
            PushInfo info = new PushInfo();
            info.setTime(time);
            info.setTitle("t" + time);
            info.save();
        }
        List<PushInfo> list = RxLitePal.order("time", Order.DESC).find(PushInfo.class);
        assertEquals("t3", list.get(0).getTitle());
        assertEquals("t1", list.get(2).getTitle());

        // Index 2 of the DESC list is the time=1 row; saving it again after the change must update
        // that row, which is why exactly one row has the new title.
        PushInfo first = list.get(2);
        first.setTitle("changed");
        first.save();
        assertEquals(1, LitePal.where("title = ?", "changed").count(PushInfo.class));

        first.delete();
        assertEquals(2, RxLitePal.count(PushInfo.class));
        // The raw query reads the same table: after the delete the rows left have times 3 and 2,
        // both greater than 1, so the count is 2.
        Cursor cursor = LitePal.getDatabase().rawQuery("select count(*) from pushinfo where time > ?", new String[]{"1"});
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(0));
        cursor.close();

        RxLitePal.deleteAll(PushInfo.class);
        assertEquals(0, RxLitePal.count(PushInfo.class));
    }
}
