/*
 * Wheel adapter that shows any item as the text of a WheelItem, reusing the recycled view when one
 * is passed in and creating a new WheelItem otherwise.
 */
package com.selrenix.commonview.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrenix.commonview.wheelview.widget.WheelItem;

/**
 *<p>简单的Adapter</p>
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {

    private Context mContext;

    public ArrayWheelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            view = new WheelItem(mContext);
        }

        WheelItem item = (WheelItem) view;
        T t = getItem(position);
        // CharSequence items are set as they are, keeping any styling, and every other type is
        // shown through toString(), so an Integer 5 appears as "5".
        if (t instanceof CharSequence) {
            item.setText((CharSequence) t);
        } else {
            item.setText(t.toString());
        }

        return view;
    }
}
