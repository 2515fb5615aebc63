/*
 * Caches the app's skin settings in static fields and maps them to toolbar colors, icons and menu
 * resources. The static initializer and updateSkinData copy optionalSkin and skinType from the app
 * settings, so updateSkinData must run again after those settings change. Dark mode, checked
 * through ThemeResUtil.isDarkModel, takes precedence throughout: the white variants are chosen
 * only when optionalSkin is on and dark mode is off, and every other combination yields the dark
 * gray or black variants.
 */
package com.selsario.digit.util;

import android.graphics.Color;
import androidx.appcompat.widget.Toolbar;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;

public class SkinUtil {
    /**
     * When true and dark mode is off, every getter and toolbar handler picks its white resource.
     */
    private static boolean optionalSkin = false;
    private static String skinType;
    /**
     * Set and read by callers through setChangeSkin and isChangeSkin; updateSkinData leaves it
     * unchanged.
     */
    private static boolean changeSkin = false;

    static {
        // Runs once, when the class is first used, so the cached values exist before any getter is
        // called.
        SkinUtil.updateSkinData();
    }


    /**
     * A null toolbar is ignored. The dark-mode and default branches set the same #404040 title and
     * black back arrow; only optionalSkin outside dark mode switches to white.
     */
    public static void handleToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            if (ThemeResUtil.isDarkModel()) {
                toolbar.setTitleTextColor(Color.rgb(0x40, 0x40, 0x40));
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_36dp);

            } else if (optionalSkin) {
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

            } else {
                toolbar.setTitleTextColor(Color.rgb(0x40, 0x40, 0x40));
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_36dp);
            }
        }
    }

    /**
     * Same rules as handleToolbar, but sets the menu icon instead of the back arrow.
     */
    public static void handleHomeToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            if (ThemeResUtil.isDarkModel()) {
                toolbar.setTitleTextColor(Color.rgb(0x40, 0x40, 0x40));
                toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);

            } else if (optionalSkin) {
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

            } else {
                toolbar.setTitleTextColor(Color.rgb(0x40, 0x40, 0x40));
                toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
            }
        }
    }


    /**
     * persistLoad runs before the two values are copied from appSettings, so the cache reflects
     * what it loads.
     */
    public static void updateSkinData() {
        DigitApp.getInstance().persistLoad();
        optionalSkin = DigitApp.getInstance().appSettings.optionalSkin;
        skinType = DigitApp.getInstance().appSettings.skinType;
    }

    public static boolean isOptionalSkin() {
        return optionalSkin;
    }

    /**
     * skinType is only stored and returned; no choice in this class depends on it.
     */
    public static String getSkinType() {
        return skinType;
    }

    public static void setChangeSkin(boolean change) {
        changeSkin = change;
    }

    public static boolean isChangeSkin() {
        return changeSkin;
    }


    /**
     * Each get...Menu method below applies the same rule, returning the _white menu only for
     * optionalSkin outside dark mode.
     */
    public static int getChangeSkinMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_change_skin_toolbar_white;
        } else {
            return R.menu.menu_change_skin_toolbar;
        }
    }

    public static int getHomeMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_home_toolbar_white;
        } else {
            return R.menu.menu_home_toolbar;
        }
    }

    public static int getArticleContentMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_cotent_toolbar_white;
        } else {
            return R.menu.menu_cotent_toolbar;
        }
    }

    public static int getEditMyGroupMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_editmygroup_toolbar_white;
        } else {
            return R.menu.menu_editmygroup_toolbar;
        }
    }

    public static int getMyPersonDataMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_mypersondata_toolbar_white;
        } else {
            return R.menu.menu_mypersondata_toolbar;
        }
    }

    public static int getSendMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_send_toolbar_white;
        } else {
            return R.menu.menu_send_toolbar;
        }
    }

    public static int getSearchMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_search_toolbar_white;
        } else {
            return R.menu.menu_search_toolbar;
        }
    }

    public static int getSecondhandInfoMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_shuaishuai_toolbar_white;
        } else {
            return R.menu.menu_shuaishuai_toolbar;
        }
    }

    public static int getTopicInfoMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_topic_toolbar_white;
        } else {
            return R.menu.menu_topic_toolbar;
        }
    }

    public static int getWhalePictureInfoMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_whale_picture_toolbar_white;
        } else {
            return R.menu.menu_whale_picture_toolbar;
        }
    }

    public static int getSubjectMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_zhuanti_toolbar_white;
        } else {
            return R.menu.menu_zhuanti_toolbar;
        }
    }

    public static int getDailySpeechInfoMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_daily_speech_toolbar_white;
        } else {
            return R.menu.menu_daily_speech_toolbar;
        }
    }

    public static int getReadNumberInfoMenu() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.menu.menu_read_number_toolbar_white;
        } else {
            return R.menu.menu_read_number_toolbar;
        }
    }


    /**
     * Filled bookmark: white 24dp under the white rule, otherwise the blue 36dp one.
     */
    public static int getFavouriteRes() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.drawable.ic_bookmark_white_24dp;
        } else {
            return R.drawable.ic_bookmark_blue_36dp;
        }
    }

    public static int getNoFavouriteRes() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.drawable.ic_bookmark_border_white_24dp;
        } else {
            return R.drawable.ic_bookmark_border_black_36dp;
        }
    }

    public static int getCreateRes() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.drawable.ic_create_white_24dp;
        } else {
            return R.drawable.ic_create_grey_24dp;
        }
    }

    public static int getDoneRes() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.drawable.ic_done_white_24dp;
        } else {
            return R.drawable.ic_done_black_24dp;
        }
    }

    public static int getArrowDownRes() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.drawable.ic_keyboard_arrow_down_white_24dp;
        } else {
            return R.drawable.ic_keyboard_arrow_down_black_24dp;
        }
    }

    public static int getArrowUpRes() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return R.drawable.ic_keyboard_arrow_up_white_24dp;
        } else {
            return R.drawable.ic_keyboard_arrow_up_black_24dp;
        }
    }


    /**
     * #404040 equals the Color.rgb(0x40, 0x40, 0x40) used in the toolbar handlers, so title colors
     * match.
     */
    public static int getTitleColor() {
        if (optionalSkin && !ThemeResUtil.isDarkModel()) {
            return Color.WHITE;
        }

        return Color.parseColor("#404040");
    }
}
