package com.evnerix.togetherlol.bean;

public class ChangeRankType {
    private int rankType;

    public int getRankType() {
        return rankType;
    }
}
