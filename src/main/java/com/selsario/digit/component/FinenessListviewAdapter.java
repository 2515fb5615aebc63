/*
 * Adds nothing to WrapWidthListViewAdapter; it passes the context and the condition strings
 * straight to the superclass constructor.
 */
package com.selsario.digit.component;

import android.content.Context;

import java.util.List;

/** The pop-up list of item conditions (全新, 几近全新, ...) of the second-hand editor. */
public class FinenessListviewAdapter extends WrapWidthListViewAdapter {

    public FinenessListviewAdapter(Context context, List<String> data) {
        super(context, data);
    }
}
