package com.app.tool;

/**
 * 颜色工具类
 */
class ColorUtils {
    /**
     * 设置颜色alpha
     *
     * @param color color值
     * @param alpha  输入0.0-1.0
     * @return
     */
    public static int setColorAlpha(int color, float alpha) {
        // Rounds to the nearest step: alpha 0.5 gives (int)(127.5 + 0.5) = 128, that is 0x80 in
        // the top byte.
        return color & 0x00ffffff | ((int) (alpha * 255.0f + 0.5f) << 24);
    }

    /**
     * 设置颜色alpha
     *
     * @param color color
     * @param alpha 输入0-255
     * @return
     */
    public static int setColorAlpha(int color, int alpha) {
        // alpha is not masked, so a value above 255 overflows past bit 31 and is dropped, while a
        // negative value sets bits across the whole int.
        return color & 0x00ffffff | (alpha << 24);
    }

    /**
     * 设置颜色值
     *
     * @param color color值
     * @param blue  输入0.0-1.0
     * @return
     */
    public static int setColorBlue(int color, float blue) {
        // The lowest byte holds blue; the other channels are kept by the mask.
        return color & 0xffffff00 | (int) (blue * 255.0f + 0.5f);
    }

    /**
     * 设置颜色值
     *
     * @param color color值
     * @param blue  输入0-255
     * @return
     */
    public static int setColorBlue(int color, int blue) {
        // blue is not masked, so a value outside 0-255 also changes the green, red or alpha bits.
        return color & 0xffffff00 | blue;
    }

    /**
     * 设置颜色值
     *
     * @param color color值
     * @param green 输入0.0-1.0
     * @return
     */
    public static int setColorGreen(int color, float green) {
        // Green is bits 8-15: green 1.0 gives 255 << 8 = 0x0000ff00.
        return color & 0xffff00ff | ((int) (green * 255.0f + 0.5f) << 8);
    }

    /**
     * 设置颜色值
     *
     * @param color color值
     * @param green 输入0-255
     * @return
     */
    public static int setColorGreen(int color, int green) {
        return color & 0xffff00ff | (green << 8);
    }

    /**
     * 设置颜色值
     *
     * @param color color值
     * @param red   输入0.0-1.0
     * @return
     */
    public static int setColorRed(int color, float red) {
        // Red is bits 16-23: red 1.0 gives 255 << 16 = 0x00ff0000.
        return color & 0xff00ffff | ((int) (red * 255.0f + 0.5f) << 16);
    }

    /**
     * 设置颜色值
     *
     * @param color color值
     * @param red   输入0-255
     * @return
     */
    public static int setColorRed(int color, int red) {
        return color & 0xff00ffff | (red << 16);
    }
}
