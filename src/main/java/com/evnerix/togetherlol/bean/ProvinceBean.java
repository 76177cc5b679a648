/*
 * A plain mutable holder whose setters store their arguments unchanged; setCityList keeps the
 * given list itself rather than a copy.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * One province of the area list with its cities.
 */
public class ProvinceBean {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }
}
