package com.selsario.digit.thememodel;

/**
 * Contract for storing the day/night theme and the automatic-switch schedule.
 */
public abstract class ThemeMode {
    public abstract Theme getTheme();

    public abstract void changeTheme(Theme theme);

    // 设置自动切换时间
    public abstract void setTime(int startHour, int startMinute, int endHour, int endMinute);

    public abstract int getStartHour();

    public abstract int getStartMinute();

    public abstract int getEndHour();

    public abstract int getEndMinute();

    public abstract void openAutoTheme();

    public abstract void closeAutoTheme();

    public abstract boolean isAutoTheme();

    /**
     * SelrenixThemeMode stores these by ordinal, so reordering them changes how saved values are read
     * back.
     */
    public enum Theme {
        DAY,
        NIGHT
    }

}
