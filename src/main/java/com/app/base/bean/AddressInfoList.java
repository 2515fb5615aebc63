package com.app.base.bean;

import java.util.List;

/**
 * Root of area.json: the provinces with their cities.
 */
public class AddressInfoList {
    private List<AreaBean> address;

    public List<AreaBean> getAddress() {
        return address;
    }
}
