/*
 * Resolves theme colors and drawable resource ids from one process-wide day/night flag. Callers
 * set the flag with setModel, and each getter reads it on every call, so a switch only affects
 * values fetched afterwards. Color getters resolve the value through DigitApp's context resources,
 * while drawable getters return just the id. The three primary-color getters also consult
 * SkinUtil, but only when night mode is off.
 */
package com.selsario.digit.util;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;

public class ThemeResUtil {

    /**
     * Static and unsynchronized, so there is one value for the whole process. It is false (day)
     * until setModel is called and is not saved by this class.
     */
    private static boolean darkModel = false;

    /**
     * This is the only writer of darkModel. Nothing is refreshed here, so colors already applied
     * to views keep their old values until callers query the getters again.
     */
    public static void setModel(boolean mode) {
        darkModel = mode;
    }

    public static boolean isDarkModel() {
        return darkModel;
    }

    /**
     * Picks a value in priority order: night mode, then an optional skin, then the default
     * colorPrimary. For example, with darkModel false, an optional skin active and skin type
     * "tea_brown", the result is color_tea_brown.
     */
    public static int getColorPrimary() {
        // Night mode overrides any skin, and SkinUtil is not consulted at all on this branch.
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.colorPrimaryNight);
        }
        else {
            if(SkinUtil.isOptionalSkin()){
                // A switch on a String compares with equals, so a null skin type would throw a
                // NullPointerException before any case is tried.
                switch (SkinUtil.getSkinType()){
                    case "carbon_black":
                        return DigitApp.getContext().getResources().getColor(R.color.color_carbon_black);
                    case "mountain_ash":
                        return DigitApp.getContext().getResources().getColor(R.color.color_mountain_ash);
                    case "tea_brown":
                        return DigitApp.getContext().getResources().getColor(R.color.color_tea_brown);

                    case "purple_blue":
                        return DigitApp.getContext().getResources().getColor(R.color.color_purple_blue);

                }
                // Any skin type not named in the four cases lands here, so an unrecognised skin
                // falls back to color_black rather than to the default primary color.
                return DigitApp.getContext().getResources().getColor(R.color.color_black);
            }else {
                return DigitApp.getContext().getResources().getColor(R.color.colorPrimary);
            }
        }
    }

    /**
     * Uses the same precedence as getColorPrimary, and each skin maps to the same color it uses
     * there. Under a skin the primary and dark variants therefore resolve to one value; only the
     * night and unskinned branches use separate dark resources.
     */
    public static int getColorPrimaryDark() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.colorPrimaryDarkNight);
        }
        else {
            if(SkinUtil.isOptionalSkin()){
                switch (SkinUtil.getSkinType()){
                    case "carbon_black":
                        return DigitApp.getContext().getResources().getColor(R.color.color_carbon_black);
                    case "mountain_ash":
                        return DigitApp.getContext().getResources().getColor(R.color.color_mountain_ash);
                    case "tea_brown":
                        return DigitApp.getContext().getResources().getColor(R.color.color_tea_brown);
                    case "purple_blue":
                        return DigitApp.getContext().getResources().getColor(R.color.color_purple_blue);
                }
                return DigitApp.getContext().getResources().getColor(R.color.color_black);
            }else {
                return DigitApp.getContext().getResources().getColor(R.color.colorPrimaryDark);
            }
        }
    }

    /**
     * Behaves like getColorPrimaryDark except for the unskinned day fallback. Night and skin
     * choices give the same results as in the other two primary getters.
     */
    public static int getColorPrimaryDarkUnder23() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.colorPrimaryDarkNight);
        }
        else {
            if(SkinUtil.isOptionalSkin()){
                switch (SkinUtil.getSkinType()){
                    case "carbon_black":
                        return DigitApp.getContext().getResources().getColor(R.color.color_carbon_black);
                    case "mountain_ash":
                        return DigitApp.getContext().getResources().getColor(R.color.color_mountain_ash);
                    case "tea_brown":
                        return DigitApp.getContext().getResources().getColor(R.color.color_tea_brown);
                    case "purple_blue":
                        return DigitApp.getContext().getResources().getColor(R.color.color_purple_blue);
                }
                return DigitApp.getContext().getResources().getColor(R.color.color_black);
            }else {
                // This is the only line that differs from getColorPrimaryDark, so any change to
                // the skin cases has to be repeated in all three primary getters to keep them in
                // step.
                return DigitApp.getContext().getResources().getColor(R.color.colorPrimaryDark_under23);
            }
        }
    }

    /**
     * From here on, the color getters depend only on darkModel and ignore SkinUtil. Each one
     * chooses between a night resource and its sun counterpart.
     */
    public static int getWindowBackground() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.windowBackgroundNight);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.windowBackground);
        }
    }

    public static int getBackgroundHomeColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_background_home_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_background_home_color);
        }
    }

    public static int getTitleColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_title_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_title_color);
        }
    }

    public static int getBackgroundItemColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_background_item_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_background_item_color);
        }
    }

    public static int getContentColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_content_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_content_color);
        }
    }

    public static int getToolbarColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_toolbar_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_toolbar_color);
        }
    }

    public static int getTabColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_tab_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_tab_color);
        }
    }

    public static int getNoticeDividerColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_notice_divider_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_notice_divider_color);
        }
    }

    public static int getDividerColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_divider_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_divider_color);
        }
    }

    public static int getDrawerDividerColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_drawer_divider_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_drawer_divider_color);
        }
    }

    public static int getDrawerSignColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_drawer_sign_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_drawer_sign_color);
        }
    }
    public static int getBackgroundLoginColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_background_login_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_background_login_color);
        }
    }
    public static int getDrawerHeaderColor() {
        if (darkModel) {
            return DigitApp.getContext().getResources().getColor(R.color.night_drawer_header_color);
        }
        else {
            return DigitApp.getContext().getResources().getColor(R.color.sun_drawer_header_color);
        }
    }

    /**
     * The id getters below make no context call and return the resource id, not a resolved
     * drawable. The caller must apply the id, and must ask again after the flag changes.
     */
    public static int getDrawerDigitRes() {
        if (darkModel) {
            return R.drawable.ic_drawer_selrenix_black;
        }
        else {
            return R.drawable.ic_drawer_selrenix_light;
        }
    }
    
    public static int getDrawerArrowRes() {
        if (darkModel) {
            return R.drawable.ic_chevron_right_black_24dp;
        }
        else {
            return R.drawable.ic_keyboard_arrow_right_black_24dp;
        }
    }

    public static int getMoreTopicRes() {
        if (darkModel) {
            return R.drawable.bg_moretopic_night;
        }
        else {
            return R.drawable.bg_moretopic;
        }
    }

    /**
     * The returned int is a drawable id, so it must go to APIs that take a resource id, not to
     * ones that take a color.
     */
    public static int getReplyListViewRes() {
        if (darkModel) {
            return R.drawable.listview_reply_dark;
        }
        else {
            return R.drawable.listview_reply_sun;
        }
    }

}
