/*
 * Picks the day or night theme from settings kept in a private SharedPreferences file named by the
 * caller. setTime stores the night start, the day start and the night length. openAutoTheme and
 * closeAutoTheme turn scheduling on and off, and changeTheme records a manual choice with the time
 * it was made. getTheme reads all of these: with scheduling off it returns the last manual choice.
 * With it on, it works out which period now falls in, and a manual choice made inside that same
 * period wins over the schedule.
 */
package com.selsario.digit.thememodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class SelrenixThemeMode extends ThemeMode {
    private SharedPreferences sp;
    private final static String END_AT_HOUR = "end_at_hour";
    private final static String END_AT_MINUTE = "end_at_minute";

    /**
     * Night length in milliseconds, from start time to end time, wrapping past midnight; getTheme
     * takes day length as 24 hours minus this.
     */
    private final static String START_TO_END = "start_to_end";

    /**
     * Epoch milliseconds of the last changeTheme call.
     */
    private final static String LAST_SWITCH_AT = "last_switch_at";
    /**
     * Ordinal of the theme last passed to changeTheme, so reordering Theme changes how it reads
     * back.
     */
    private final static String LAST_SWITCH_TO = "last_switch_to";

    private final static String START_AT_HOUR = "start_at_hour";

    private final static String START_AT_MINUTE = "start_at_minute";

    private final static String AUTO_THEME_OPEN = "auto_theme_open";

    public SelrenixThemeMode(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    @Override
    public Theme getTheme() {
        Theme theme = Theme.DAY;
        boolean open = sp.getBoolean(AUTO_THEME_OPEN, false);
        // 未打开自动切换，使用记录
        if (!open) {
            Log.e("devtag", "auto theme is not open, use sp record");

            // With no manual choice stored this falls back to DAY; any other ordinal is read as
            // NIGHT.
            int lastSwitchTo = sp.getInt(LAST_SWITCH_TO, Theme.DAY.ordinal());
            if (lastSwitchTo == Theme.DAY.ordinal()) {
                theme = Theme.DAY;
            } else {
                theme = Theme.NIGHT;
            }

        } else {
            // 开启自动切换
            int endAtHour = sp.getInt(END_AT_HOUR, 7);
            int endAtMinute = sp.getInt(END_AT_MINUTE, 0);
            long startToEnd = sp.getLong(START_TO_END, 8L * 3600 * 1000);
            // Day length; with the default 8-hour night this is 16 hours.
            long endToStart = 24L * 3600 * 1000 - startToEnd;

            // The default of two days ago lies outside any current period, so with no recorded
            // switch the schedule alone decides.
            long lastSwitchAt = sp.getLong(LAST_SWITCH_AT, Calendar.getInstance().getTimeInMillis() - 24L * 3600 * 1000 * 2);
            int lastSwitchTo = sp.getInt(LAST_SWITCH_TO, Theme.DAY.ordinal());
            Theme lastTheme = lastSwitchTo == Theme.DAY.ordinal() ? Theme.DAY : Theme.NIGHT;

            Calendar now = Calendar.getInstance();
            Calendar yesterdayTime = Calendar.getInstance();
            yesterdayTime.add(Calendar.DATE, -1);
            yesterdayTime.set(Calendar.HOUR_OF_DAY, endAtHour);
            yesterdayTime.set(Calendar.MINUTE, endAtMinute);
            yesterdayTime.set(Calendar.SECOND, 0);
            Calendar todayTime = Calendar.getInstance();
            todayTime.set(Calendar.HOUR_OF_DAY, endAtHour);
            todayTime.set(Calendar.MINUTE, endAtMinute);
            todayTime.set(Calendar.SECOND, 0);
            // square is the latest day start not after now: at 05:00 with a 07:00 end, today's
            // 07:00 is still ahead, so yesterday's 07:00 is used.
            Calendar square = now.getTimeInMillis() < todayTime.getTimeInMillis() ? yesterdayTime : todayTime;

            Calendar nextTime = Calendar.getInstance();
            nextTime.setTimeInMillis(square.getTimeInMillis() + endToStart);

            // Now is daytime if it is before square plus the day length. Example: end 07:00 and
            // start 22:00 give a 9-hour night and a 15-hour day, so at 23:30 square is today's
            // 07:00, nextTime is 22:00 and isDayTime is false.
            boolean isDayTime = square.getTimeInMillis() + endToStart > now.getTimeInMillis();
            boolean hadSwitchUserOperate;
            // A manual switch counts only if made inside the current period, between square and
            // nextTime by day or between nextTime and the next day start by night; in the example
            // a switch at 22:30 holds until 07:00, while one made at 18:00 no longer counts after
            // 22:00.
            if (isDayTime &&
                    square.getTimeInMillis() < lastSwitchAt && lastSwitchAt < nextTime.getTimeInMillis()) {
                hadSwitchUserOperate = true;
            } else if (!isDayTime &&
                    nextTime.getTimeInMillis() < lastSwitchAt && lastSwitchAt < nextTime.getTimeInMillis() + startToEnd) {
                hadSwitchUserOperate = true;
            } else {
                hadSwitchUserOperate = false;
            }

            if (hadSwitchUserOperate) {
                Log.e("devtag", "user had switch to: " + lastTheme.name());
                theme = lastTheme;
            } else {
                if (isDayTime) {
                    Log.e("devtag", "use default theme: day");
                    theme = Theme.DAY;
                } else {
                    Log.e("devtag", "use default theme: night");
                    theme = Theme.NIGHT;
                }
            }
        }
        return theme;
    }

    @Override
    public void changeTheme(Theme theme) {
        // getTheme uses this record as the fixed theme when scheduling is off, and as an override
        // within the current period when it is on.
        sp.edit()
                .putLong(LAST_SWITCH_AT, Calendar.getInstance().getTimeInMillis())
                .putInt(LAST_SWITCH_TO, theme.ordinal())
                .apply();
    }

    @Override
    public void setTime(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMinute);
        startTime.set(Calendar.SECOND, 0);

        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
        endTime.set(Calendar.SECOND, 0);

        // An end earlier than the start means the night crosses midnight, so the end moves to the
        // next day: 22:00 to 07:00 gives 9 hours, while equal times give 0, making the whole day
        // daytime.
        if (endTime.getTimeInMillis() < startTime.getTimeInMillis()) {
            endTime.add(Calendar.DATE, 1);
        }
        long startToEnd = endTime.getTimeInMillis() - startTime.getTimeInMillis();

        // Start hour and minute are kept only for the getters; getTheme works from the end time
        // and the night length.
        sp.edit()
                .putInt(END_AT_HOUR, endHour)
                .putInt(END_AT_MINUTE, endMinute)
                .putInt(START_AT_HOUR, startHour)
                .putInt(START_AT_MINUTE, startMinute)
                .putLong(START_TO_END, startToEnd)
                .apply();
    }

    @Override
    public void openAutoTheme() {
        sp.edit().putBoolean(AUTO_THEME_OPEN, true).apply();
    }

    @Override
    public void closeAutoTheme() {
        sp.edit().putBoolean(AUTO_THEME_OPEN, false).apply();
    }

    @Override
    public boolean isAutoTheme() {
        return sp.getBoolean(AUTO_THEME_OPEN, false);
    }

    @Override
    public int getStartHour() {
        // These defaults are what the getters return before setTime is first called.
        return sp.getInt(START_AT_HOUR, 22);
    }

    @Override
    public int getStartMinute() {
        return sp.getInt(START_AT_MINUTE, 0);
    }

    @Override
    public int getEndHour() {
        return sp.getInt(END_AT_HOUR, 7);
    }

    @Override
    public int getEndMinute() {
        return sp.getInt(END_AT_MINUTE, 0);
    }




}
