/*
 * Holds a receiver's name, phone and an update flag, and converts itself to an AddressInfo through
 * a JSON round trip.
 */
package com.selrenix.experience.model;

import com.app.base.db.AddressInfo;
import com.app.lib.gson.GsonUtils;

/**
 * The receiver's name and phone for a crowd-test delivery address; update says whether an address
 * is already stored on the server.
 */
public class AddressModel {
    private String name;
    private String mobile;
    private boolean update;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * The same name and phone as the stored address row (AddressInfo has the same field names).
     */
    public AddressInfo toAddressInfo() {
        // Fields are matched by name: any field AddressInfo lacks is dropped, AddressInfo's other
        // fields get no values from here, and each call makes a new object.
        return GsonUtils.get(GsonUtils.toJson(this), AddressInfo.class);
    }
}
