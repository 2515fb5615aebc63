/*
 * LitePal table of the delivery address with read-only getters; deleteAll empties the whole table,
 * so a caller storing a fresh address can clear the old one first.
 */
package com.app.base.db;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * The user's delivery address, as the server sends it and as it is kept locally (one row).
 */
public class AddressInfo extends LitePalSupport {
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String country;
    private String detail;
    private String code;

    /** Removes every stored address. */
    public static void deleteAll() {
        // A static call on the LitePal entry point; it removes every row of this class's table,
        // not just this instance's.
        LitePal.deleteAll(AddressInfo.class);
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDetail() {
        return detail;
    }

    public String getCode() {
        return code;
    }
}
