package com.evnerix.togetherlol.bean;

public class CityBean {
    private String city;

    public String getCity() {
        return city;
    }
}
