/*
 * Holds fixed menu definitions as pairs of parallel arrays. Each String[] gives the item labels,
 * and the int[] with the same name plus _RES gives the drawable for the item at the same index. A
 * menu is drawn by reading both arrays together, so the two arrays of a pair must keep the same
 * length and order. The SHARE_MENU sets list share targets. The MORE_MENU sets are action menus
 * drawn from a common pool of items such as edit, delete, favorite, font size, copy link, open in
 * browser, report and more, with each variant leaving out or adding items.
 */
package com.selrenix.common.sharemenu;

import com.selrenix.common.R;

public interface ShareMenuParams {
    String[] SHARE_MENU = {"微信好友", "朋友圈", "微博", "QQ", "QQ空间"};
    int[] SHARE_MENU_RES = {R.drawable.share_wechat,
            R.drawable.share_moments_icon, R.drawable.share_weibo_icon,
            R.drawable.share_qq_icon, R.drawable.share_qzone_icon};

    /**
     * Same five targets as SHARE_MENU plus a sixth paired with share_weiba_icon. Adding a label
     * here means adding its icon at the same position below.
     */
    String[] SHARE_MENU1 = {"微信好友", "朋友圈", "微博", "QQ", "QQ空间", "尾巴兴趣"};
    int[] SHARE_MENU1_RES = {R.drawable.share_wechat, R.drawable.share_moments_icon,
            R.drawable.share_weibo_icon, R.drawable.share_qq_icon, R.drawable.share_qzone_icon,
            R.drawable.share_weiba_icon};

    /**
     * The fullest action list. MORE_MENU_0 is this list without the font size item and its icon.
     */
    String[] MORE_MENU = {"编辑", "删除", "收藏", "字体大小", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_RES = {R.drawable.share_edit_icon, R.drawable.share_delete_icon,
            R.drawable.share_fav_icon, R.drawable.share_font_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_0 = {"编辑", "删除", "收藏", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_0_RES = {R.drawable.share_edit_icon, R.drawable.share_delete_icon,
            R.drawable.share_fav_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_1 = {"收藏", "字体大小", "复制链接", "浏览器打开", "举报", "更多"};
    int[] MORE_MENU_1_RES = {R.drawable.share_fav_icon, R.drawable.share_font_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon,
            R.drawable.share_complaint_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_2 = {"收藏", "复制链接", "浏览器打开", "举报", "更多"};
    int[] MORE_MENU_2_RES = {R.drawable.share_fav_icon, R.drawable.share_link_icon,
            R.drawable.share_browser_icon, R.drawable.share_complaint_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_9 = {"收藏", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_9_RES = {R.drawable.share_fav_icon,
            R.drawable.share_link_icon,
            R.drawable.share_browser_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_3 = {"字体大小", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_3_RES = {R.drawable.share_font_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon, R.drawable.share_more_icon};

    /**
     * The review update and delete items reuse the generic edit and delete icons.
     */
    String[] MORE_MENU_4 = {"更新点评", "删除点评", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_4_RES = {R.drawable.share_edit_icon,
            R.drawable.share_delete_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_5 = {"复制链接", "浏览器打开", "举报", "更多"};
    int[] MORE_MENU_5_RES = {
            R.drawable.share_link_icon, R.drawable.share_browser_icon,
            R.drawable.share_complaint_icon, R.drawable.share_more_icon};

    String[] MORE_MENU_6 = {"复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_6_RES = {
            R.drawable.share_link_icon, R.drawable.share_browser_icon,
             R.drawable.share_more_icon};

    String[] MORE_MENU_7 = {"删除","收藏", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_7_RES = { R.drawable.share_delete_icon,R.drawable.share_fav_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon,
             R.drawable.share_more_icon};

    /**
     * Seven items, which ties it with MORE_MENU as the longest list. The first item is paired with
     * share_complete_icon.
     */
    String[] MORE_MENU_8 = {"完成交易","编辑闲置", "删除闲置", "收藏", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_8_RES = {R.drawable.share_complete_icon,R.drawable.share_edit_icon, R.drawable.share_delete_icon,
            R.drawable.share_fav_icon,R.drawable.share_link_icon, R.drawable.share_browser_icon,R.drawable.share_more_icon};

    /**
     * Adds an item between favorite and copy link, paired with share_private_icon. Compared with
     * MORE_MENU_7, every later label and icon shifts one place right.
     */
    String[] MORE_MENU_10 = {"删除","收藏", "修改可见范围", "复制链接", "浏览器打开", "更多"};
    int[] MORE_MENU_10_RES = { R.drawable.share_delete_icon,R.drawable.share_fav_icon, R.drawable.share_private_icon,
            R.drawable.share_link_icon, R.drawable.share_browser_icon,  R.drawable.share_more_icon};
}
