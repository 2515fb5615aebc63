/*
 * Builds and reads a year-and-month picker. initView must run first, since every other method uses
 * the wheels it creates. setEndYear then fills the years. setPicker and the getters turn wheel
 * positions into values and back, using the same first year, endYear minus 10. Both wheels share
 * one listener, which reports the pair read back from the wheel positions rather than the item it
 * was handed.
 */
package com.selrenix.whalewen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selrenix.commonview.wheelview.adapter.ArrayWheelAdapter;
import com.selrenix.commonview.wheelview.widget.WheelView;
import com.selrenix.custom.wheelview.widget.WheelViewStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A year and month picker: two wheels side by side, the years up to the end year (the ten before it too), the
 * months 1 to 12; each turn tells the listener the year and month now chosen.
 */
public class SelectTimerView extends LinearLayout {
    /**
     * Eleven years: the end year and the ten before it. An end year of 2024 gives 2014 to 2024.
     */
    private static final int YEARS = 11;

    public interface OnScrollTimerChangeListener {
        void onChange(int year, int month);
    }

    private WheelView<Integer> yearView;
    private WheelView<Integer> monthView;
    private ArrayWheelAdapter<Integer> yearAdapter;
    private int endYear;
    private OnScrollTimerChangeListener listener;

    public SelectTimerView(Context context) {
        this(context, null);
    }

    public SelectTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the two wheels; call once before the other setters. */
    public void initView() {
        // Clears the wheels from any earlier call, so calling again does not add a second pair.
        removeAllViews();
        yearView = new WheelView<>(getContext());
        monthView = new WheelView<>(getContext());
        // Width 0 with weight 1 splits the row evenly between the two wheels. The month wheel gets
        // its own copy of the params.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(yearView, params);
        addView(monthView, new LayoutParams(params));
        yearAdapter = new ArrayWheelAdapter<>(getContext());
        yearView.setWheelAdapter(yearAdapter);
        ArrayWheelAdapter<Integer> monthAdapter = new ArrayWheelAdapter<>(getContext());
        monthView.setWheelAdapter(monthAdapter);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m);
        monthView.setWheelData(months);
        WheelView.OnWheelItemSelectedListener<Integer> changed = (position, value) -> {
            // Reads both wheels' positions, so turning either one reports the full pair. With a
            // null listener, turns pass silently.
            if (listener != null) listener.onChange(getCurrentYear(), getCurrentMonth());
        };
        yearView.setOnWheelItemSelectedListener(changed);
        monthView.setOnWheelItemSelectedListener(changed);
    }

    /**
     * Call after initView. endYear is also the base that setPicker and getCurrentYear use, so it
     * must change only together with the year list.
     */
    public void setEndYear(int endYear) {
        this.endYear = endYear;
        List<Integer> years = new ArrayList<>();
        for (int y = endYear - YEARS + 1; y <= endYear; y++) years.add(y);
        yearView.setWheelData(years);
    }

    /** Turns the wheels to the year (within the shown years) and the month (1 to 12). */
    public void setPicker(int year, int month) {
        int first = endYear - YEARS + 1;
        // The index is clamped to 0..10. With an end year of 2024, year 2010 selects 2014 and year
        // 2030 selects 2024.
        yearView.setSelection(Math.max(0, Math.min(YEARS - 1, year - first)));
        // A month of 0 or less picks January, and 13 or more picks December.
        monthView.setSelection(Math.max(0, Math.min(11, month - 1)));
    }

    public int getCurrentYear() {
        // An end year of 2024 at position 3 gives 2014 + 3 = 2017. Before setEndYear, endYear is
        // 0, so this gives -10 plus the position.
        return endYear - YEARS + 1 + yearView.getCurrentPosition();
    }

    public int getCurrentMonth() {
        return monthView.getCurrentPosition() + 1;
    }

    public void setStyle(WheelViewStyle style) {
        yearView.setStyle(style);
        monthView.setStyle(style);
    }

    public void setSkin(WheelView.Skin skin) {
        yearView.setSkin(skin);
        monthView.setSkin(skin);
    }

    public void setOnScrollTimerChangeListener(OnScrollTimerChangeListener listener) {
        this.listener = listener;
    }
}
