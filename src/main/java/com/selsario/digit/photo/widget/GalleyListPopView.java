/*
 * A ListPopupWindow built from a context, adding no behavior of its own.
 */
package com.selsario.digit.photo.widget;

import android.content.Context;
import androidx.appcompat.widget.ListPopupWindow;

public class GalleyListPopView extends ListPopupWindow {
    public GalleyListPopView(Context context) {
        super(context);

    }
}
