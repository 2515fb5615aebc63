/*
 * Holds the nine display settings of a wheel view: background and border colours, border width,
 * normal and selected text colours and sizes, text alpha and selected-text zoom. An instance can
 * be made with the no-argument constructor, copied from another style, or assembled through the
 * nested Builder. The direct constructor and the Builder start from different defaults, so the
 * route chosen changes the result. For example, new WheelViewStyle() gives textSize 40,
 * selectedTextSize 50 and zoom 2, while builder().build() gives 20, 22 and 1. The colour defaults
 * are read from SkinManager each time an instance or Builder is created.
 */
package com.selrenix.custom.wheelview.widget;

import com.selrenix.commonview.R;
import com.skin.libs.SkinManager;

public class WheelViewStyle {

    //背景颜色
    public int backgroundColor = SkinManager.getInstance().getColor(R.color.colorCCCCCC);
    /**
     *  选中条目边框颜色
     */
    public int holoBorderColor =  SkinManager.getInstance().getColor(R.color.colorCCCCCC);

    /**
     * 选中条目边框宽度
     */
    public int holoBorderWidth = -1;

    /**
     *  滚轮条目的文本颜色
     */
    public int textColor = SkinManager.getInstance().getColor(R.color.color111111);

    /**
     *  滚轮选中条目的文本颜色
     */
    public int selectedTextColor = SkinManager.getInstance().getColor(R.color.color222222);

    /**
     * 滚轮条目的文本大小
     */
    public int textSize = 40;

    /**
     * 滚轮条目选中后的文本大小
     */
    public int selectedTextSize = 50;

    /**
     * 滚轮条目的文本透明度
     */
    public float textAlpha = 1.f;

    /**
     * 滚轮条目选中时文本的缩放级别
     * 大于1可以放大显示,小于1则缩小显示，等于1则正常显示
     */
    public float selectedTextZoom = 2.f;

    /**
     * Keeps the field-initializer defaults shown above, with skin colours resolved at the moment
     * of construction.
     */
    public WheelViewStyle(){

    }

    /**
     * Private, so it is only reached through Builder.build(). It overwrites every field, so the
     * initializer defaults above do not survive for builder-made styles.
     */
    private WheelViewStyle(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.holoBorderColor = builder.holoBorderColor;
        this.holoBorderWidth = builder.holoBorderWidth;
        this.textColor = builder.textColor;
        this.selectedTextColor = builder.selectedTextColor;
        this.textSize = builder.textSize;
        this.selectedTextSize = builder.selectedTextSize;
        this.textAlpha = builder.textAlpha;
        this.selectedTextZoom = builder.selectedTextZoom;
    }

    /**
     * Copies all nine fields one by one, so a new field must also be added here and in the builder
     * constructor. A null argument throws NullPointerException.
     */
    public WheelViewStyle(WheelViewStyle style){
        this.backgroundColor = style.backgroundColor;
        this.holoBorderColor = style.holoBorderColor;
        this.holoBorderWidth = style.holoBorderWidth;
        this.textColor = style.textColor;
        this.selectedTextColor = style.selectedTextColor;
        this.textSize = style.textSize;
        this.selectedTextSize = style.selectedTextSize;
        this.textAlpha = style.textAlpha;
        this.selectedTextZoom = style.selectedTextZoom;
    }

    /**
     * The Builder's constructor is private, so this is the only way to obtain one.
     */
    public static Builder builder(){
        return new Builder();
    }

    public static final class Builder {

        //背景颜色
        private int backgroundColor = SkinManager.getInstance().getColor(R.color.colorCCCCCC);
        /**
         *  选中条目边框颜色
         */
        private int holoBorderColor = SkinManager.getInstance().getColor(R.color.colorCCCCCC);

        /**
         * 选中条目边框宽度
         */
        private int holoBorderWidth = -1;

        /**
         *  滚轮条目的文本颜色
         */
        private int textColor = SkinManager.getInstance().getColor(R.color.color111111);

        /**
         *  滚轮选中条目的文本颜色
         */
        private int selectedTextColor = SkinManager.getInstance().getColor(R.color.color222222);

        /**
         * 滚轮条目的文本大小
         */
        private int textSize = 20;

        /**
         * 滚轮条目选中后的文本大小
         */
        private int selectedTextSize = 22;

        /**
         * 滚轮条目的文本透明度
         */
        private float textAlpha = 1.f;

        /**
         * 滚轮条目选中时文本的缩放级别
         * 大于1可以放大显示,小于1则缩小显示，等于1则正常显示
         */
        private float selectedTextZoom = 1.f;


        private Builder() {
        }

        /**
         * Each call creates a new style from the builder's current values, so one builder can
         * produce several independent styles.
         */
        public WheelViewStyle build() {
            return new WheelViewStyle(this);
        }

        /**
         * Like every setter below, this stores the value without any range check and returns the
         * same builder for chaining.
         */
        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder holoBorderColor(int holoBorderColor) {
            this.holoBorderColor = holoBorderColor;
            return this;
        }

        public Builder holoBorderWidth(int holoBorderWidth) {
            this.holoBorderWidth = holoBorderWidth;
            return this;
        }

        public Builder selectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder selectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        public Builder selectedTextZoom(float selectedTextZoom) {
            this.selectedTextZoom = selectedTextZoom;
            return this;
        }

        public Builder textAlpha(float textAlpha) {
            this.textAlpha = textAlpha;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
    }
}
