/*
 * Lists CountryCode rows, each built with one holder class, and picks the row layout from the
 * row's recycleType.
 */
package com.selrenix.common.country;

import android.view.View;

import com.selrenix.common.R;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

public class SelectCodeAdapter extends ComRecyclerViewAdapter<CountryCode, CountryCodeHolder> {
    @Override
    public CountryCodeHolder createViewHolder(View itemView, int viewType) {
        return new CountryCodeHolder(itemView);
    }

    @Override
    public int onCreateLayoutRes(int type) {
        // Used for type 0 and any type without its own case; types 1, 2 and 3 each have their own
        // layout.
        int layout = R.layout.holder_select_code;
        switch (type) {
            case 1:
                layout = R.layout.holder_select_code1;
                break;
            case 2:
                layout = R.layout.holder_select_code2;
                break;
            case 3:
                layout = R.layout.holder_select_code3;
                break;
        }
        return layout;
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}
