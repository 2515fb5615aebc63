/*
 * Plain EditText with only the code constructor, so layout XML cannot inflate it.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.widget.EditText;

public class TagEditText extends EditText {
    public TagEditText(Context context) {
        super(context);
    }
}
