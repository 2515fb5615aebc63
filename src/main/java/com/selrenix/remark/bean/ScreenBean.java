/*
 * Describes one screen-size filter range and builds its label from the min and max strings, which
 * may be empty, "null" or numeric. getTagText returns the same label, so both interfaces show
 * identical text.
 */
package com.selrenix.remark.bean;

import android.text.TextUtils;

import com.app.tool.Tools;
import com.selrenix.commonview.tag.ITag;
import com.selrenix.remark.inface.ILabelData;

public class ScreenBean implements ILabelData,ITag {
    /**
     * id : 5
     * max : 4
     * min :
     * status : 0
     */

    private int id;
    private String max;
    private String min;
    private int status;

    @Override
    public String getLabelName() {
        // A min that cannot be parsed as a number throws, and the exception is swallowed so the
        // max checks below still run.
        try {
            // An empty min or the text "null" goes straight to
            // the "below max" label.
            if (TextUtils.isEmpty(min) || "null".equals(min)) {
                return Tools.Strings.join(max, " 英寸以下");
            } else if (Float.valueOf(min) == 0) {
                return Tools.Strings.join(max, " 英寸以下");
            }
        } catch (Exception e) {

        }

        // Only reached when min is set to a non-zero number or cannot be parsed; for example, min
        // "6" with an empty max gives "6 英寸以上".
        try {
            if (TextUtils.isEmpty(max)) {
                return Tools.Strings.join(min, " 英寸以上");
            } else if ("null".equals(max) || Float.valueOf(max) == 0) {
                return Tools.Strings.join(min, " 英寸以上");
            }
        } catch (Exception e) {

        }
        // A range with both ends set, for example min "5" and max "6", gives "5 - 6 英寸".
        return Tools.Strings.join(min, " - ", max, " 英寸");
    }

    @Override
    public String getTagText() {
        return getLabelName();
    }

    public int getId() {
        return id;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
