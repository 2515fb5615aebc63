/*
 * Shows a verification badge on an ImageView by flag: 1 gives the condition icon and 2 the group
 * icon. Any other value hides the view through Tools.Views.invisibleView, and a null view is
 * ignored.
 */
package com.selrenix.common.helper;

import android.widget.ImageView;

import com.app.tool.Tools;
import com.selrenix.common.R;

public class VerifyImageHelper {
    public static void setVerify(ImageView target, int veriFlag) {
        if (target == null) {
            return;
        }
        switch (veriFlag) {
            case 1:
                Tools.Views.showView(target);
                target.setImageResource(R.drawable.verify_condition_icon);
                break;
            case 2:
                Tools.Views.showView(target);
                target.setImageResource(R.drawable.verify_group_icon);
                break;
            default:
                Tools.Views.invisibleView(target);
                break;
        }
    }
}
