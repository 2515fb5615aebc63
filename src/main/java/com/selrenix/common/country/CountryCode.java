/*
 * Describes one row of the country code list: either a selectable country with a name, flag emoji
 * and dialling prefix, or a header row that only sets type. The type doubles as the recycler view
 * type, which is how the adapter picks a layout for the row.
 */
package com.selrenix.common.country;

import com.evil.recycler.inface.IRecyclerData;

public class CountryCode implements IRecyclerData {
    //type 为 0 或 1 是可选的国家数据，2、3 是列表中的标题项
    private int type;
    private String country;
    private String emoji;
    private int mobile_prefix;

    /**
     * Rows made this way get type 1, so they can be selected.
     */
    public CountryCode(String country, int mobile_prefix,String emoji) {
        this.country = country;
        this.mobile_prefix = mobile_prefix;
        this.emoji = emoji;
        this.type = 1;
    }

    /**
     * Leaves type at 0, which still counts as a selectable country.
     */
    public CountryCode() {
    }

    public CountryCode(int type) {
        this.type = type;
    }

    public String getCountry() {
        return country;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getMobile_prefix() {
        return mobile_prefix;
    }

    public int getType() {
        return type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setMobile_prefix(int mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int recycleType() {
        return type;
    }
}
