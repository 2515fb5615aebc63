/*
 * Plain holder of a city's name and its area names, nested in ProvinceBean's city list.
 */
package com.app.base.bean;

import java.util.List;

/**
 * A city of the address list with its areas.
 */
public class CityBean {
    private String name;
    private List<String> area;

    public String getName() {
        return name;
    }

    public List<String> getArea() {
        return area;
    }
}
