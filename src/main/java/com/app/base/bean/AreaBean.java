package com.app.base.bean;

import java.util.List;

/**
 * A province with the names of its cities (area.json).
 */
public class AreaBean {
    private String province;
    private List<String> city;

    public String getProvince() {
        return province;
    }

    public List<String> getCity() {
        return city;
    }
}
