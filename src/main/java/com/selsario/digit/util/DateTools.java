/*
 * Formats dates for display and extracts their parts using the default time zone. getDateString
 * checks buckets from newest to oldest and returns the first that fits, using isToday and
 * isNDaysAgo, which compare calendar year and day of year. Each call makes a new SimpleDateFormat
 * with Locale.CHINA, so no formatter is shared between threads.
 */
package com.selsario.digit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formatting of the old app: relative times for lists, and the parts of a date. */
public class DateTools {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday is 1) and by Calendar.MONTH (January is 0).
     */
    private static final String[] WEEK_EN = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final String[] MONTH_EN = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /** "刚刚", "5分钟前", "3小时前", "昨天 08:00", else "M-d HH:mm" this year and "yyyy-M-d" before. */
    public static String getDateString(Date date) {
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // The diff >= 0 test keeps future times out of the first two buckets.
        if (diff < 60 * 1000L && diff >= 0) return "刚刚";
        if (diff < 3600 * 1000L && diff >= 0) return diff / 60000 + "分钟前";
        // Reached once an hour has passed on the same day: 3 h 20 min ago gives "3小时前".
        if (isToday(date.getTime())) return diff / 3600000 + "小时前";
        if (isNDaysAgo(date.getTime(), 1)) return "昨天 " + dateToStr(date, "HH:mm");
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        c.setTime(date);
        // A time earlier this year shows month, day and clock time; one from an earlier year shows
        // year, month and day without the time.
        return dateToStr(date, c.get(Calendar.YEAR) == thisYear ? "M-d HH:mm" : "yyyy-M-d");
    }

    /** The same for a unix time in seconds given as text; text that is no number is returned as is. */
    public static String getDateString(String seconds) {
        // A null argument gives "".
        if (!isTimestamp(seconds)) return seconds == null ? "" : seconds;
        // Surrounding spaces are trimmed, and the seconds are multiplied by 1000 to get
        // milliseconds.
        return getDateString(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    public static String timestampToStr(long millis, String pattern) {
        return dateToStr(new Date(millis), pattern);
    }

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Null when the text does not fit the pattern. */
    public static Date strToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isToday(long millis) {
        return isNDaysAgo(millis, 0);
    }

    /** Whether the time falls on the calendar day n days before today. */
    public static boolean isNDaysAgo(long millis, int n) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the year before, so n = 1 on the first day of a
        // year finds that year's last day, and the year comparison stays correct.
        day.add(Calendar.DAY_OF_YEAR, -n);
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(millis);
        return day.get(Calendar.YEAR) == t.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTimestamp(String s) {
        // Only 1 to 13 digits after trimming pass, with no sign or decimal point.
        return s != null && s.trim().matches("\\d{1,13}");
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** Two digits, "03". */
    public static String getMonth(Date date) {
        // Calendar.MONTH is zero-based, hence the + 1.
        return String.format(Locale.US, "%02d", field(date, Calendar.MONTH) + 1);
    }

    public static String getMonthEnglish(Date date) {
        return MONTH_EN[field(date, Calendar.MONTH)];
    }

    /** Two digits, "07". */
    public static String getDayOfMonth(Date date) {
        return String.format(Locale.US, "%02d", field(date, Calendar.DAY_OF_MONTH));
    }

    public static String getWeekEnglish(Date date) {
        // Calendar numbers Sunday as 1, hence the - 1.
        return WEEK_EN[field(date, Calendar.DAY_OF_WEEK) - 1];
    }

    private static int field(Date date, int f) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(f);
    }
}
