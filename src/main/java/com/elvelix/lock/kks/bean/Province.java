/*
 * The top of a province, city and district tree; the city list stays null until setCityList is
 * called.
 */
package com.elvelix.lock.kks.bean;

import java.util.List;

/**
 * 省（assets/province_data.xml）。
 */
public class Province {
    private String name;
    private List<City> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
