/*
 * Shows a year-and-month wheel picker in a dialog that is 75% of the screen width. The picker
 * opens on the current year and month, and its end year is set to the current year. Tapping the
 * confirm text closes the dialog and, if a listener was set through the chainable listener method,
 * reports the first moment of the chosen month as epoch milliseconds. Scroll changes reach
 * onChange but are ignored; the values are read only on confirm.
 */
package com.selrenix.whalewen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.AdapterUtils;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonDialog;
import com.app.tool.Tools;
import com.selrenix.commonview.wheelview.widget.WheelView;
import com.selrenix.custom.wheelview.widget.WheelViewStyle;
import com.selrenix.whalewen.R;
import com.skin.libs.SkinManager;

import java.util.Calendar;
import java.util.Date;

public class SelectTimeDialog extends BaseDialog implements SelectTimerView.OnScrollTimerChangeListener, View.OnClickListener {
    private ViewHolder viewHolder;
    private OnSelectListener onSelectListener;

    public SelectTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog.builder(context)
                .setContentView(R.layout.dialog_select_dialog)
                .percentWidth(0.75f)
                .create();
    }

    @Override
    protected void initView(Context context) {
        // The holder looks up its views in the dialog built by createDialog, so it must exist
        // before any pickerView call.
        this.viewHolder = new ViewHolder(getCommonDialog());
        viewHolder.pickerView.initView();
        int year = Tools.Time.getNowYear();
        int month = Tools.Time.getNowMonth();
        viewHolder.pickerView.setOnScrollTimerChangeListener(this);
        viewHolder.pickerView.setEndYear(year);
        viewHolder.pickerView.setPicker(year, month);
        setStyle(context);
        viewHolder.mTvSure.setOnClickListener(this);
    }

    private void setStyle(Context context) {
        WheelViewStyle.Builder builder = WheelViewStyle.builder();
        // Colours come from SkinManager, so they follow the current skin. textSize is converted
        // with dp2px, while selectedTextSize uses sp2px.
        builder.selectedTextColor(SkinManager.getInstance().getColor(R.color.color0F2540))
                .textColor(SkinManager.getInstance().getColor(R.color.colorBAC3CE))
                .backgroundColor(SkinManager.getInstance().getColor(R.color.colorFFFFFF))
                .holoBorderColor(SkinManager.getInstance().getColor(R.color.color62B4FF))
                .holoBorderWidth(AdapterUtils.dp2px(context, 2))
                .textSize(AdapterUtils.dp2px(context, 20))
                .selectedTextSize(AdapterUtils.sp2px(context, 20));
        viewHolder.pickerView.setStyle(builder.build());
        viewHolder.pickerView.setSkin(WheelView.Skin.Holo);
    }

    @Override
    public void onChange(int year, int month) {

    }

    @Override
    public void onClick(View v) {
        // The picker's current values are read after dismiss; the views still hold the selection
        // at that point.
        dismiss();
        if (onSelectListener != null) {
            int year = viewHolder.pickerView.getCurrentYear();
            int month = viewHolder.pickerView.getCurrentMonth();
            Calendar calendar = Calendar.getInstance();
            // clear() resets every field, so the result is midnight in the default time zone with
            // no leftover time of day or milliseconds.
            calendar.clear();
            // The picker month is treated as 1-based: month 3 becomes Calendar month 2 (March),
            // day 1.
            calendar.set(year, month - 1, 1);
            Date date = calendar.getTime();
            onSelectListener.onSelect(date.getTime());
        }
    }


    /**
     * Replaces any earlier listener and returns this dialog so calls can be chained.
     */
    public SelectTimeDialog listener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        return this;
    }

    public static class ViewHolder {
        public SelectTimerView pickerView;
        public TextView mTvSure;

        /**
         * Both views are found by id in the given dialog's content.
         */
        public ViewHolder(Dialog view) {
            this.pickerView = view.findViewById(R.id.timer);
            this.mTvSure = view.findViewById(R.id.tv_sure);
        }
    }

    public interface OnSelectListener {
        /**
         * time is in epoch milliseconds and marks the start of the first day of the chosen month.
         */
        void onSelect(long time);
    }
}
