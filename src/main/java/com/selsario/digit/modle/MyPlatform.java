/*
 * Holds one share target: its name, the label shown to the user, and the icon as an int. Each has
 * a plain getter and setter, and the strings start as "" so an unset one reads as empty.
 */
package com.selsario.digit.modle;

/** A share target: platform name, shown name and icon. */
public class MyPlatform {
    private int icon;
    private String name = "";
    private String nameShow = "";

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShow() {
        return nameShow;
    }

    public void setNameShow(String nameShow) {
        this.nameShow = nameShow;
    }
}
