package com.evnerix.togetherlol.bean;

public class ChangeRankType {
    private int rankType;

    public ChangeRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getRankType() {
        return rankType;
    }
}
