package com.evnerix.togetherlol.bean;

import com.evnerix.togetherlol.util.PinyinUtil;

/**
 * One city of the location picker.
 */
public class CityBean implements Comparable<CityBean> {
    private String city;

    public CityBean(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * Orders cities by the pinyin of their names, so the list groups under its index letters.
     */
    @Override
    public int compareTo(CityBean another) {
        return PinyinUtil.getPinyin(city).compareTo(PinyinUtil.getPinyin(another.city));
    }
}
