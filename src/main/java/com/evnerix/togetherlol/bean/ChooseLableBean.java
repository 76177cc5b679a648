package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * A tag group the user picked: group name, maximum count and the chosen tags. Kept as JSON in
 * preferences.
 */
public class ChooseLableBean {
    private int maxNum;
    private List<String> userTagList;
    private String name;

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public List<String> getUserTagList() {
        return userTagList;
    }

    public void setUserTagList(List<String> userTagList) {
        this.userTagList = userTagList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
