/*
 * Top level of the address tree: a province holds CityBeans, and each CityBean holds its area
 * names.
 */
package com.app.base.bean;

import java.util.List;

/**
 * A province of the address list with its cities.
 */
public class ProvinceBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }
}
