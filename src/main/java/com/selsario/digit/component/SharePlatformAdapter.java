/*
 * Supplies the cells of one share page's grid, one icon-and-label view per MyPlatform. Each cell
 * is a PlatformView that inflates its item layout once and is reused through convertView, with
 * setPlatform rebinding the icon and label for each position.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.modle.MyPlatform;

import java.util.ArrayList;

public class SharePlatformAdapter extends BaseAdapter {

    private ArrayList<MyPlatform> platforms = new ArrayList<MyPlatform>();
    private Context context;

    public SharePlatformAdapter(Context context, ArrayList<MyPlatform> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    public int getCount() {
        return platforms.size();
    }

    public Object getItem(int item) {
        return platforms.get(item);
    }

    public long getItemId(int id) {
        return 0;
    }


    /**
     * A new PlatformView is made only when there is no view to reuse; an out-of-range position
     * returns the view without rebinding it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new PlatformView(context);
        }

        if (position >= 0 && position < platforms.size()) {
            final MyPlatform currPlatform = platforms.get(position);
            ((PlatformView) convertView).setPlatform(currPlatform);
        }
        return convertView;
    }

    /**
     * Item layout wrapped in a horizontally centered LinearLayout; it keeps the icon and label
     * views so that setPlatform can rebind them without another lookup.
     */
    private class PlatformView extends LinearLayout {
        ImageView ivIcon;
        TextView tvText;
        Context context;

        public PlatformView(Context context) {
            super(context);
            this.context = context;
            setGravity(Gravity.CENTER_HORIZONTAL);
            View iteView = LayoutInflater.from(context).inflate(R.layout.my_image_button, null);
            addView(iteView);
            ivIcon = (ImageView) iteView.findViewById(R.id.iv_icon);
            tvText = (TextView) iteView.findViewById(R.id.tv_text);
        }

        public void setPlatform(MyPlatform platform) {
            ivIcon.setImageResource(platform.getIcon());
            tvText.setText(platform.getNameShow());
        }
    }
}
