/*
 * Wheel adapter for WheelData entries that sets each WheelItem's image from the entry's id and its
 * text from its name, reusing the passed-in view when present.
 */
package com.selrenix.commonview.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrenix.commonview.wheelview.common.WheelData;
import com.selrenix.commonview.wheelview.widget.WheelItem;

/**
 *<p>简单的Adapter</p>
 */
public class SimpleWheelAdapter extends BaseWheelAdapter<WheelData> {

    private Context mContext;

    public SimpleWheelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            view = new WheelItem(mContext);
        }

        WheelItem item = (WheelItem) view;
        // mList is read directly instead of through getItem, so position must lie within the
        // list's bounds.
        item.setImage(mList.get(position).getId());
        item.setText(mList.get(position).getName());

        return view;
    }
}
