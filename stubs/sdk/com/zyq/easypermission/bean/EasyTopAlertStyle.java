// Replacement for EasyPermission (com.zyq.easypermission, not served): style of the explanation shown while asking.
package com.zyq.easypermission.bean;

public class EasyTopAlertStyle {
    public enum AlertStyle { STYLE_DEFAULT }

    public final AlertStyle style;

    public EasyTopAlertStyle(AlertStyle style) {
        this.style = style;
    }
}
