/*
 * Holds a city's name and its district list, which stays null until setDistrictList is called.
 */
package com.elvelix.lock.kks.bean;

import java.util.List;

/**
 * 市。
 */
public class City {
    private String name;
    private List<District> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<District> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<District> districtList) {
        this.districtList = districtList;
    }
}
