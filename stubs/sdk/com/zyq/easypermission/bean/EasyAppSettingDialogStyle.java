// Replacement for EasyPermission (com.zyq.easypermission, not served): style of the dialog that sends the user to
// the app's settings after a refusal.
package com.zyq.easypermission.bean;

import android.view.Gravity;

public class EasyAppSettingDialogStyle {
    public enum DialogStyle { STYLE_DEFAULT, STYLE_CUSTOM }

    public final DialogStyle style;
    public int titleGravity = Gravity.START;
    public int titleSize = 18;
    public String titleColor = "#000000";
    public int messageSize = 14;
    public String messageColor = "#666666";
    public int buttonTextSize = 14;
    public String buttonThemeColor = "#000000";
    public String cancelText = "取消";
    public String confirmText = "去设置";

    public EasyAppSettingDialogStyle(DialogStyle style) {
        this.style = style;
    }

    public EasyAppSettingDialogStyle setTitleGravity(int v) { titleGravity = v; return this; }

    public EasyAppSettingDialogStyle setTitleSize(int v) { titleSize = v; return this; }

    public EasyAppSettingDialogStyle setTitleColor(String v) { titleColor = v; return this; }

    public EasyAppSettingDialogStyle setMessageSize(int v) { messageSize = v; return this; }

    public EasyAppSettingDialogStyle setMessageColor(String v) { messageColor = v; return this; }

    public EasyAppSettingDialogStyle setButtonTextSize(int v) { buttonTextSize = v; return this; }

    public EasyAppSettingDialogStyle setButtonThemeColor(String v) { buttonThemeColor = v; return this; }

    public EasyAppSettingDialogStyle setCancelText(String v) { cancelText = v; return this; }

    public EasyAppSettingDialogStyle setConfirmText(String v) { confirmText = v; return this; }
}
