/*
 * Describes the selectable colour skins: each has a type key, a Chinese display name and a
 * "#RRGGBB" hex colour. getSkinColor turns a stored type key into its colour, and getSkinList
 * builds one Skin object per option for a chooser. The three groups of constants are matched by
 * position in getSkinList and by case in getSkinColor.
 */
package com.selsario.digit.modle;

import java.util.ArrayList;

public class Skin {

    public static final String CARBON_BLACK = "carbon_black";
    public static final String MOUNTAIN_ASH = "mountain_ash";
    public static final String TEA_BROWN = "tea_brown";
    public static final String PURPLE_BLUE = "purple_blue";
    public static final String BLACK = "black";

    /**
     * Display names shown to the user, one for each type key above.
     */
    public static final String NAME_CARBON_BLACK = "炭黑";
    public static final String NAME_MOUNTAIN_ASH = "山脉灰";
    public static final String NAME_TEA_BROWN = "茶褐";
    public static final String NAME_PURPLE_BLUE = "绀蓝";
    public static final String NAME_BLACK = "极黑";

    public static final String COLOR_CARBON_BLACK = "#212121";
    public static final String COLOR_MOUNTAIN_ASH = "#71757D";
    public static final String COLOR_TEA_BROWN = "#655454";
    public static final String COLOR_PURPLE_BLUE = "#4B76BE";
    public static final String COLOR_BLACK = "#000000";

    private String name = "";
    /**
     * A new Skin shows black until setColor is called.
     */
    private String color = COLOR_BLACK;
    private String typeName = "";


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Unknown keys fall back to black: "purple_blue" gives "#4B76BE", while "red" gives "#000000".
     * A null key throws NullPointerException, because switch on a String dereferences it.
     */
    public static String getSkinColor(String typeName) {
        String color = COLOR_BLACK;
        switch (typeName) {
            case PURPLE_BLUE:
                color = COLOR_PURPLE_BLUE;
                break;
            case TEA_BROWN:
                color = COLOR_TEA_BROWN;
                break;
            case MOUNTAIN_ASH:
                color = COLOR_MOUNTAIN_ASH;
                break;
            case CARBON_BLACK:
                color = COLOR_CARBON_BLACK;
                break;
            case BLACK:
                color = COLOR_BLACK;
                break;
        }
        return color;
    }

    public static ArrayList<Skin> getSkinList() {
        ArrayList<Skin> skinList = new ArrayList<>();
        // The three arrays are parallel, so entry i of each belongs to the same skin, and black
        // comes first in the list. The loop runs to names.length, so the arrays must stay the same
        // length and in the same order.
        String[] names = {NAME_BLACK, NAME_CARBON_BLACK, NAME_MOUNTAIN_ASH, NAME_TEA_BROWN, NAME_PURPLE_BLUE};
        String[] colors = {COLOR_BLACK, COLOR_CARBON_BLACK, COLOR_MOUNTAIN_ASH, COLOR_TEA_BROWN, COLOR_PURPLE_BLUE};
        String[] typeNames = {BLACK, CARBON_BLACK, MOUNTAIN_ASH, TEA_BROWN, PURPLE_BLUE};
        for (int i = 0; i < names.length; i++) {
            Skin skin = new Skin();
            skin.setName(names[i]);
            skin.setColor(colors[i]);
            skin.setTypeName(typeNames[i]);
            skinList.add(skin);
        }
        return skinList;
    }
}
