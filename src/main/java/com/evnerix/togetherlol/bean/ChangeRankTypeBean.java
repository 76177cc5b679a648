package com.evnerix.togetherlol.bean;

public class ChangeRankTypeBean {
    private int userId;
    private int rankType;

    public int getUserId() {
        return userId;
    }

    public int getRankType() {
        return rankType;
    }
}
