/*
 * Adds nothing to GradeView but its own type and the two constructors, so layouts can place it by
 * this name.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrenix.commonview.view.GradeView;

/**
 * The user's own score of an owned product, drawn as stars (setGrade).
 */
public class HasView2 extends GradeView {
    public HasView2(Context context) {
        super(context);
    }

    public HasView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
