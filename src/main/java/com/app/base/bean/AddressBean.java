package com.app.base.bean;

import java.util.List;

/**
 * The server's province / city / area list.
 */
public class AddressBean {
    private List<ProvinceBean> address;

    public List<ProvinceBean> getAddress() {
        return address;
    }
}
