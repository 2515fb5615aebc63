/*
 * Ad switches stored through LitePal. isSplashSwitch reads screen_switch and isFeedSwitch reads
 * info_switch. The nested Position maps JSON keys 1, 2 and 3 to string lists and hands them out as
 * int arrays.
 */
package com.selrenix.common.bean;

import com.app.tool.Tools;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class AdSwitch extends LitePalSupport {

    private boolean screen_switch;
    private boolean info_switch;
    private Position position;

    public Position getPosition() {
        return position;
    }

    public boolean isFeedSwitch() {
        return info_switch;
    }

    public boolean isSplashSwitch() {
        return screen_switch;
    }

    /*
         * 详细位置
         * "1": 首页
         * "2": 动态
         * "3": 小黑板资讯列表
         */
    public static class Position {
        @SerializedName("1")
        private List<String> home;
        @SerializedName("2")
        private List<String> dynamic;
        @SerializedName("3")
        private List<String> recommend;

        public int[] getHome() {
            return getInts(home);
        }

        public int[] getDynamic() {
            return getInts(dynamic);
        }

        public int[] getRecommend() {
            return getInts(recommend);
        }

        /**
         * Converts each string with string2Int, so ["3","8"] becomes {3, 8}. A null or empty list
         * yields the one-element array {5} instead of an empty array.
         */
        private int[] getInts(List<String> home) {
            if (home != null && home.size() > 0) {
                int[] data = new int[home.size()];
                for (int i = 0; i < home.size(); i++) {
                    data[i] = Tools.Math.string2Int(home.get(i));
                }
                return data;
            }
            return new int[]{5};
        }
    }
}
