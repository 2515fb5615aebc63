/*
 * Supplies XLoading with its loading view, inflated from the list-loading layout and painted with
 * the chosen colour resource when one is given.
 */
package com.selrenix.commonview.empty;

import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.lib.XLoading;
import com.selrenix.commonview.R;

/**
 * XLoading's view: the list loading view, on the given background colour (none by default).
 */
public class LoadAdapter implements XLoading.Adapter {
    /**
     * Colour resource ID. The default of 0 keeps the layout's own background, since 0 is never a
     * valid resource ID.
     */
    private final int backgroundColorRes;

    public LoadAdapter() {
        this(0);
    }

    public LoadAdapter(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }

    @Override
    public View getView(XLoading.Holder holder, View convertView, int status) {
        // A view handed back for reuse is returned as it is, whatever the status, so the colour is
        // applied only when the view is first inflated.
        if (convertView != null) {
            return convertView;
        }
        // Passing the wrapper as parent without attaching gives the view the wrapper's layout
        // params while leaving it unattached.
        View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.empty_loading, holder.getWrapper(), false);
        if (backgroundColorRes != 0) {
            view.setBackgroundColor(ContextCompat.getColor(holder.getContext(), backgroundColorRes));
        }
        return view;
    }
}
